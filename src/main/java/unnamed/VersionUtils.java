package unnamed;

/**
 * Compares dotted version strings ("1.2.10") number by number.
 */
public final class VersionUtils {
   /**
    * Positive when the offered version is newer than the stored one, negative when older, 0 when
    * equal. A missing part counts as 0; a part that is not a number counts as 0.
    */
   public static int compare(String stored, String offered) {
      int a = 0;
      int b = 0;
      while(a < stored.length() || b < offered.length()) {
         int endA = next(stored, a);
         int endB = next(offered, b);
         int diff = number(offered, b, endB) - number(stored, a, endA);
         if(diff != 0) {
            return diff;
         }
         a = endA + 1;
         b = endB + 1;
      }
      return 0;
   }

   private static int next(String version, int from) {
      int end = from < version.length() ? version.indexOf('.', from) : -1;
      return end < 0 ? Math.max(from, version.length()) : end;
   }

   private static int number(String version, int from, int to) {
      try {
         return from < to ? Integer.parseInt(version.substring(from, to).trim()) : 0;
      } catch (NumberFormatException e) {
         return 0;
      }
   }
}
