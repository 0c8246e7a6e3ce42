/*
 * Holds one contact's display name and telephone number.
 */
package unnamed;

final class ContactEntry {
    String number;
    String name;

    public ContactEntry(String name, String number) {
        this.number = number;
        this.name = name;
    }

}
