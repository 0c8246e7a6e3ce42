/*
 * Runs the login exchange with service 3 through one shared instance and static state (service,
 * listeners, session bytes, pending request). register() hooks the instance to hub events, and the
 * service-state callbacks keep serviceAvailable true only while id 3 is reported. start()
 * registers a fresh AuthService and logs in by stored session bytes (request 11), by saved login
 * and password through login() and doLogin() (request 3), or opens window 10 when neither exists.
 * onPlainAuthResponse and onLoginError turn results into success handling, retries or error
 * dialogs. Closing the connection drops the service and any pending request.
 */
package unnamed;

import java.util.Vector;

public final class AuthenticateManager implements ItemListener, ServiceStateListener, ConnectionListener, ServiceListener {
   /**
    * The AuthService registered under id 3 by start(); reset to null when the connection closes.
    */
   private static AuthService service;
   /**
    * AuthListeners told of every login result, called in the order they were added.
    */
   private static Vector listeners = new Vector();
   /**
    * Session bytes from a successful plain login; while set, start() logs in by session instead of
    * credentials.
    */
   private static byte[] sessionData = null;
   private static AuthenticateManager instance = new AuthenticateManager();
   /**
    * Starts false and changes only in the service-state callbacks, so start() and login() refuse
    * to work until service 3 is reported.
    */
   private boolean serviceAvailable = false;
   /**
    * Credentials waiting to be sent; while non-null, further login() calls only log, and doLogin()
    * clears it after every attempt.
    */
   public static LoginRequest loginRequest = null;

   /**
    * Without this the instance hears no service-state events, so serviceAvailable stays false and
    * start() only shows the unavailable error.
    */
   public static void register() {
      ServiceHub.addServiceStateListener(instance);
      ServiceHub.addConnectionListener(instance);
   }

   /**
    * No duplicate check: a listener added twice is called twice per result.
    */
   public static void addAuthListener(AuthListener listener) {
      Logs.getLog().log("add auth listener: " + listener);
      listeners.addElement(listener);
   }

   public final void onPlainAuthResponse(int code, String nick, String error, byte[] session) {
      Logs.getLog().log("plainAuthenticateUserResponse(): code = " + code);
      Logs.getLog().log("plainAuthenticateUserResponse(): nick = " + nick);
      Logs.getLog().log("plainAuthenticateUserResponse(): errr = " + error);
      WindowManager.showDefaultWindow();
      Dialog dialog;
      // Code 1 is a fresh login, 15 means already authenticated and counts as success without
      // touching session bytes or nick, and any other code is an error.
      switch(code) {
      case 1:
         sessionData = session;
         UserSession.setNick(nick);
         this.onLoggedIn();
         break;
      case 15:
         Logs.getLog().log("USER_ALREADY_AUTHENTICATED");
         this.onLoggedIn();
         break;
      default:
         // Listeners hear the code first; the dialog then gets id 2 and the code as its tag so
         // onEvent can read it back.
         notifyLoginError(code);
         (dialog = WindowManager.createMessageDialog("_errlogincaption", error, this)).setId(2);
         dialog.tag = new Integer(code);
      }

   }

   /**
    * Order matters: the session is marked authenticated and the cached profile and friends are
    * cleared before listeners run, and navigation happens last.
    */
   private void onLoggedIn() {
      UserSession.setAuthenticated(true);
      ProfileCache.clearProfile();
      ProfileCache.clearFriends();

      for(int i = 0; i < listeners.size(); ++i) {
         ((AuthListener)listeners.elementAt(i)).onLoggedIn();
      }

      // With agreement pending, window 13 opens with an AgreementListener; otherwise the main menu
      // opens.
      if(Settings.isAgreementPending()) {
         GalleryScreen screen;
         WindowManager.setWindowListener(screen = WindowManager.createAndShow(13), new AgreementListener((byte)0));
         WindowManager.showWindow(screen, true, WindowManager.MARGIN_SMALL, true);
      } else {
         ServiceHub.showMainMenu();
      }

   }

   /**
    * Code 1 counts as success. Any other code drops the session bytes so a retry goes by
    * credentials, e.g. code 5 with a saved login and password leads to start() and then login();
    * without credentials only an error dialog shows.
    */
   public final void onLoginError(int errorCode, String message) {
      if(errorCode == 1) {
         this.onLoggedIn();
      } else {
         sessionData = null;
         if(hasCredentials()) {
            start();
         } else {
            Logs.getLog().logError("Unknown state during login (errorCode=" + errorCode + "   " + message);
            WindowManager.createMessageDialog("Unknown state during login (errorCode=" + errorCode, message, null);
         }
      }
   }

   public final void onEvent(int eventType, Field source, Field target) {
      // Acts only on event 2 from the error dialog with id 2; its target must be a TaggedField
      // whose tag is an Integer.
      if(eventType == 2 && target.getId() == 2) {
         // Error codes 8 to 11 open window 11 after the dialog; other codes do nothing more.
         switch(((Integer)((TaggedField)target).tag).intValue()) {
         case 8:
         case 9:
         case 10:
         case 11:
            WindowManager.showWindow(WindowManager.createAndShow(11), true, WindowManager.MARGIN_SMALL, true);
         }
      }

   }

   /**
    * Runs on every close, even after a successful login, so the next start() has to register a new
    * service.
    */
   public final void onConnectionClosed() {
      Logs.getLog().log(">>>AuthenticateManager.connectionClosed()!!!!!!!!!!!!!!!");
      UserSession.setAuthenticated(false);
      ServiceHub.unregisterService(service);
      // A login still waiting for a service is dropped along with the service.
      loginRequest = null;
      service = null;
      // Error 13 goes to listeners only when no session bytes are held, so a drop after a
      // successful plain login is not reported as a login failure.
      if(sessionData == null) {
         notifyLoginError(13);
      }

   }

   public final void onConnectionOpened() {
   }

   public static void start() {
      Logs.getLog().log(">>>AuthenticateManager.start()");
      if(instance.serviceAvailable) {
         service = new AuthService(ServiceHub.getNetwork(), instance);
         // Registered under id 3, the same id the service-state callbacks watch.
         ServiceHub.registerService(3, service);
         if(sessionData != null) {
            Logs.getLog().log(">>>AuthenticateManager.start() have sessionData - requesting login by session");
            // Field 1 carries the session bytes and field 2 the session token, which is left out
            // when null.
            String token = UserSession.getSessionToken();
            ProtoWriter request = ProtoWriter.create();
            if(sessionData != null) {
               request.writeBytesField(1, sessionData);
            }

            if(token != null) {
               request.writeStringField(2, token);
            }

            // request 11: login with the stored session
            service.send(11, request.toByteArray());
         } else if(hasCredentials()) {
            Logs.getLog().log(">>>AuthenticateManager.start() password and login exist - login in...");
            // Both values are known non-empty here because hasCredentials() just passed.
            String userLogin = Settings.getLogin();
            String userPassword = Settings.getPassword();
            login(userLogin, userPassword);
         } else {
            Logs.getLog().log(">>>AuthenticateManager.start() password or login not exist - showing AgreementScreen");
            // No session and no credentials: window 10 opens instead of a login.
            WindowManager.showWindow(WindowManager.createAndShow(10), true, WindowManager.MARGIN_SMALL, true);
         }
      } else {
         // Reached when service 3 has not been reported; the user sees an error dialog and the
         // hub's service error.
         Logs.getLog().logError("auth service is not available");
         WindowManager.createMessageDialog("_err", "_authservicenotavail", null);
         ServiceHub.showServiceError();
      }

   }

   /**
    * Keeps one request at a time; if service is still null the request stays stored and nothing is
    * sent yet.
    */
   private static void login(String userLogin, String userPassword) {
      if(instance.serviceAvailable) {
         Logs.getLog().log(">>>AuthenticateManager.login() service is available");
         if(loginRequest == null) {
            Logs.getLog().log(">>>AuthenticateManager.login() loginRequest is null - creating new with params: login=" + userLogin + " pass=***");

            try {
               loginRequest = new LoginRequest(userLogin, userPassword);
               Logs.getLog().log(">>>AuthenticateManager.login() immediate login");
               if(service != null) {
                  doLogin();
               }
            } catch (Exception e) {
               Logs.getLog().logError("login request error: " + e.toString());
               e.printStackTrace();
            }

         } else {
            Logs.getLog().log("login request = " + loginRequest);
         }
      } else {
         Logs.getLog().logError("login error: auth service is not available");
         WindowManager.createMessageDialog("_err", "_authservicenotavail", null);
         loginRequest = null;
      }
   }

   /**
    * Sends only when both login and password are non-null, and clears loginRequest in every case
    * so the next login() builds a fresh request.
    */
   private static void doLogin() {
      Logs.getLog().log("doLogin: loginRequest = " + loginRequest);
      if(loginRequest != null) {
         Logs.getLog().log(" loginRequest.login = " + loginRequest.login + " loginRequest.pass = ***");
      }

      if(loginRequest != null && loginRequest.login != null && loginRequest.pass != null) {
         Logs.getLog().log("plainAuthenticateUserRequest {");
         Logs.getLog().log(" login=" + loginRequest.login);
         Logs.getLog().log(" passw=***\n}");
         WindowManager.createScreen("_loginprogresslabel", null);
         StringBuffer deviceInfo;
         (deviceInfo = new StringBuffer()).append(Logs.getVendor() + " " + Logs.getModel() + " ");
         deviceInfo.append(Logs.getDevice() + '/' + UiLock.getScreenWidth() + 'x' + UiLock.getScreenHeight());
         if(Logs.hasPointerEvents()) {
            deviceInfo.append("/touch screen");
         }

         String token = UserSession.getSessionToken();
         String description = deviceInfo.toString();
         ProtoWriter request = ProtoWriter.create();
         // Field 1 login, field 2 password, field 3 the optional session token, field 4 the device
         // text, which is never null here.
         request.writeStringField(1, loginRequest.login);
         request.writeStringField(2, loginRequest.pass);
         if(token != null) {
            request.writeStringField(3, token);
         }

         if(description != null) {
            request.writeStringField(4, description);
         }

         // request 3: plain login with user name and password
         service.send(3, request.toByteArray());
      }

      loginRequest = null;
   }

   private static void notifyLoginError(int errorCode) {
      for(int i = 0; i < listeners.size(); ++i) {
         ((AuthListener)listeners.elementAt(i)).onLoginError(errorCode);
      }

   }

   public static boolean hasCredentials() {
      // Both values must be non-empty; one empty field counts as no credentials.
      return Settings.getLogin().length() > 0 && Settings.getPassword().length() > 0;
   }

   public final void onServiceLost() {
   }

   /**
    * Only service id 3 affects the flag; other ids are ignored.
    */
   public final void onServiceStateSet(int serviceId) {
      if(serviceId == 3) {
         this.serviceAvailable = true;
      }

   }

   public final void onServiceStateClear(int serviceId) {
      if(serviceId == 3) {
         this.serviceAvailable = false;
      }

   }

   /**
    * A full list replaces the flag, so an empty array or one without 3 makes the service
    * unavailable.
    */
   public final void onServiceStates(int[] serviceIds) {
      boolean available = false;

      for(int i = 0; i < serviceIds.length; ++i) {
         if(serviceIds[i] == 3) {
            available = true;
            break;
         }
      }

      this.serviceAvailable = available;
   }
}
