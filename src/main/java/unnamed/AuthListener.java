/*
 * Callbacks telling listeners of a login failure, with its code, or of a successful login.
 */
package unnamed;

public interface AuthListener {
   void onLoginError(int errorCode);

   void onLoggedIn();
}
