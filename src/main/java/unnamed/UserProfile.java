package unnamed;

/**
 * The signed-in user's profile data.
 */
public final class UserProfile {
   public String phone;
}
