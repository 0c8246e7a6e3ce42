package unnamed;

/**
 * Sign-in windows: 10 the first-run form and 11 the form after refused credentials (login and
 * password, saved in Settings, then sign-in starts again), 13 the agreement shown once after the
 * first sign-in. register() hands over to sign-in once the update check is done.
 */
public final class RegistrationService extends GalleryScreen {
   private TextField login;
   private TextField password;

   public RegistrationService(int windowId) {
      Padding content = Sound.createPadding();
      String title = "_agreement";
      if(windowId == 13) {
         content.add(new TextBlock("\n_agreementtext\n"));
      } else {
         title = windowId == 10 ? "_registration" : "_login";
         content.add(new TextBlock(windowId == 10 ? "_reginfo" : "_loginagain"));
         Padding row = new Padding();
         TextItem label = new TextItem("_loginlabel:");
         label.setAlign(20);
         row.add(label);
         this.login = new TextField(Settings.getLogin());
         this.login.setAlign(33);
         this.login.setMaxLength(16);
         this.login.label = label;
         row.add(this.login);
         content.add(new FormRow(row));
         this.password = WindowEntry.addPasswordRow(content);
      }

      Sound.setSoftKeyMode(-10);
      this.setContent(content, title, windowId, -10, true);
      this.layoutDialog();
   }

   /** Left key saves the typed credentials and signs in; right key leaves online play. */
   public final void onEvent(int eventType, Field source, Field target) {
      if(eventType == 8) {
         this.dismiss(0);
         if(this.login != null) {
            ServiceHub.disconnect();
         }
      } else if(eventType == 7) {
         if(this.login != null) {
            String userLogin = this.login.input.getValue().trim();
            String userPassword = this.password.input.getValue();
            if(userLogin.length() == 0 || userPassword.length() == 0) {
               WindowManager.createMessageDialog("_err", "_emptylogin", null);
               return;
            }

            Settings.setLogin(userLogin);
            Settings.setPassword(userPassword);
            if(this.getId() == 10) {
               Settings.setAgreementPending(true);
            }
         }

         this.dismiss(1);
         if(this.login != null) {
            register();
         }
      }
   }

   protected final void onSelect(int id) {
   }

   /** After the update check: sign in, unless a critical update was refused. */
   public static void register() {
      if(ServiceHub.isCriticalUpdate()) {
         WindowManager.createMessageDialog("_err", "_criticalupdate", null);
      } else {
         AuthenticateManager.start();
      }
   }
}
