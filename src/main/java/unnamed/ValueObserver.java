package unnamed;

/**
 * Told when a UserSession value changes; the key is one of UserSession's constants.
 */
public interface ValueObserver {
   void onValueChanged(String key, Object value);
}
