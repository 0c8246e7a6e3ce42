/*
 * Orders ContactEntry objects by their name fields through Utils.IGNORE_CASE; any other object
 * type fails the cast.
 */
package unnamed;

final class ContactComparator implements ObjectComparator {
    public final int compare(Object object1, Object object2) {
        ContactEntry e1 = (ContactEntry) object1;
        ContactEntry e2 = (ContactEntry) object2;
        return Utils.IGNORE_CASE.compare(e1.name, e2.name);
    }
}
