package unnamed;

import java.util.Vector;

/**
 * State of the signed-in user. Observers are told of changes with one of the key constants here;
 * they compare keys by reference.
 */
public final class UserSession {
   public static final String NICK = "nick";
   public static final String LOGGED_IN = "loggedin";
   private static String nick = "";
   private static String sessionToken;
   private static boolean loggedIn;
   private static final Vector observers = new Vector();

   public static void setNick(String value) {
      nick = value == null ? "" : value;
      notifyObservers(NICK, nick);
   }

   public static String getNick() {
      return nick;
   }

   public static void setAuthenticated(boolean value) {
      loggedIn = value;
      notifyObservers(LOGGED_IN, new Boolean(value));
   }

   public static boolean isLoggedIn() {
      return loggedIn;
   }

   /** The server's id of this connection (null until it sends one). */
   public static String getSessionToken() {
      return sessionToken;
   }

   static void setSessionToken(String token) {
      sessionToken = token;
   }

   public static UserProfile getProfile() {
      return ProfileCache.profile;
   }

   public static void addObserver(ValueObserver observer) {
      if(!observers.contains(observer)) {
         observers.addElement(observer);
      }
   }

   public static void removeObserver(ValueObserver observer) {
      observers.removeElement(observer);
   }

   private static void notifyObservers(String key, Object value) {
      for(int i = observers.size() - 1; i >= 0; --i) {
         ((ValueObserver)observers.elementAt(i)).onValueChanged(key, value);
      }
   }
}
