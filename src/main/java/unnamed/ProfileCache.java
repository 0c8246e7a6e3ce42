package unnamed;

import java.util.Vector;

/**
 * Profile and friend list of the signed-in user, dropped at every sign-in.
 */
public final class ProfileCache {
   static UserProfile profile;
   static final Vector friends = new Vector();

   public static void clearProfile() {
      profile = null;
   }

   public static void clearFriends() {
      friends.removeAllElements();
   }
}
