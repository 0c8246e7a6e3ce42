/*
 * Runs the application update check before login. onServiceStates sends the game name, the login
 * and any session token to the update service when service id 6 is listed, and otherwise hands
 * control to RegistrationService.register. onUpdateResponse turns the server's answer into dialog
 * 100099, and onEvent acts on that dialog using the description and flag stored in its tag.
 * startService has to run first, since onServiceStates sends through the static updateService it
 * creates.
 */
package unnamed;

public class UpdateManager implements ServiceHandler, ItemListener, ServiceStateListener {

    public static UpdateService updateService;

    public static UpdateManager instance;

    public void onUpdateResponse(int criticalUpdate, String title, String description, String currVersion) {
        WindowManager.showDefaultWindow();
        final Loggable logs = Logs.getLog();
        logs.debug(">>>UpdateManager.applicationUpdateResponse()");

        boolean proceedLogin = false;
        // A value of 2 gives the dialog a false flag, so closing it with any command but 3 only
        // returns to the default window, and login never starts from here.
        if (criticalUpdate == 2) {
            logs.debug(">>>UpdateManager.applicationUpdateResponse() critical update");
            WindowManager.showDefaultWindow();

            ServiceHub.setCriticalUpdate(true);

            logs.debug(">>>UpdateManager.applicationUpdateResponse() showing update dialog");
            showUpdateDialog(title, description, Boolean.FALSE);
        } else if (criticalUpdate == 1) {
            logs.debug(">>>UpdateManager.applicationUpdateResponse() regular update");

            String storedVersion = Settings.getStoredVersion();

            // Asks when nothing is stored yet or when VersionUtils.compare ranks the stored
            // version above the offered one; otherwise login proceeds without a dialog.
            if ((storedVersion.length() == 0) || (VersionUtils.compare(storedVersion, currVersion) > 0)) {
                // Check if user already was asked for update
                Settings.setStoredVersion(currVersion);
                Settings.setUpdateDescription(description);
                logs.debug(">>>UpdateManager.applicationUpdateResponse() asking user for update");
                showUpdateDialog(title, description, Boolean.TRUE);
            }
            else
                proceedLogin = true;
        }
        else {
            logs.debug("Received application is up to date - logging in");
            // Clearing the stored version means the next regular update offer is asked about
            // again, since an empty value always passes the check above.
            Settings.setStoredVersion("");
            proceedLogin = true;
        }

        if (proceedLogin) {
            logs.debug(">>>UpdateManager.applicationUpdateResponse() giving the management to Registration service: RegistrationService.register()");
            RegistrationService.register();
            WindowManager.showDefaultWindow();
        }
    }

    public void startService() {
        updateService = new UpdateService(ServiceHub.getNetwork(), this);
        // Registered under id 6, the same id onServiceStates looks for.
        ServiceHub.registerService(6, updateService);
    }

    public void stopService() {
        ServiceHub.unregisterService(updateService);
        updateService = null;
    }

    public void onServiceLost() {
        // Nothing to do here
    }

    public void onEvent(final int eventType, final Field source, final Field target) {
        Dialog dialog;
        // Reacts only to the update dialog created in showUpdateDialog.
        if (eventType == 2 && target.getId() == 100099) {
            final Object[] args = (Object[]) (dialog = (Dialog)target).tag;
            // Command 3 hands the stored description to Logs.handleUpdate. Any other command logs
            // in only when the stored flag is true, which is the regular-update case.
            if (dialog.commandId == 3) {
                WindowManager.showDefaultWindow();
                Logs.handleUpdate((String) args[0], true);
            } else {
                final boolean doLogin = ((Boolean) args[1]).booleanValue();
                if (doLogin) {
                    RegistrationService.register();
                } else {
                    WindowManager.showDefaultWindow();
                }
            }
            //clean up!
            AuthenticateManager.loginRequest = null;
        }
    }

    public void showUpdateDialog(final String title, final String desc, final Boolean showCancelButton) {
        final StringBuffer msg = new StringBuffer();
        msg.append(title).append("\n\n").append(desc).append('\n');

        final int settings = 0;
        // onEvent matches this id to recognise the dialog.
        final int alertid = 100099;
        final Dialog dialog = WindowManager.createDialog("_info", msg.toString() ,new String[0], new int[0], this, false, 3, 0, -10, settings, alertid);
        // onEvent reads this array by position: [0] is the description and [1] the cancel
        // flag.
        dialog.tag = new Object[]{desc, showCancelButton}; //pass the description as data!
    }

    public void onServiceStateSet(final int serviceId) {
        // empty
    }

    public void onServiceStateClear(final int serviceId) {
        // empty
    }

    public void onServiceStates(final int[] serviceIds) {
        final Loggable logs = Logs.getLog();
        logs.debug(">>>UpdateManager.availableServicesList()");
        boolean isUpdateServiceAvailable = false;
        for (int i = 0; i < serviceIds.length; i++) {
            if (serviceIds[i] == 6) {
                isUpdateServiceAvailable = true;
                break;
            }
        }
        logs.debug(">>>UpdateManager.availableServicesList() isUpdateServiceAvailable=" + isUpdateServiceAvailable);

        if (isUpdateServiceAvailable) {
            logs.debug(">>>UpdateManager.availableServicesList() requesting the updates from the server");

            WindowManager.createScreen(Dimensions.SENDING_SUFFIX, null);

            final UpdateService curService = updateService;

            final String login = Settings.getLogin();
            final String id = UserSession.getSessionToken();

            final ProtoWriter pw = ProtoWriter.create();
            // Fields 1-3 form the inner message, which is then wrapped as field 1 of the outer
            // message sent over the connection.
            pw.writeStringField(1, Dimensions.GAME_NAME);
            pw.writeStringField(2, login);
            if (id != null) {
                pw.writeStringField(3, id);
            }
            final byte[] gameInfo = pw.toByteArray();
            final ProtoWriter pw2 = ProtoWriter.create();
            pw2.writeByteArrayField(1, gameInfo);
            curService.connection.send(curService, pw2.toByteArray());

        } else {
            logs.debug(">>>UpdateManager.availableServicesList() giving the management to registration service");
            RegistrationService.register();
        }
    }
}
