/*
 * STAND-IN for the JSR-75 PIM API (javax.microedition.pim), which no registry serves.
 * It holds only the members ContactsScreen calls. The contacts come from a plain text file named by
 * the system property "pim.contacts.file": one contact per line, "name;number" (lines starting
 * with '#' and blank lines are skipped). The client reads contacts only while the property
 * "microedition.pim.version" is set.
 */
package javax.microedition.pim;

public class PIM {
    public static final int CONTACT_LIST = 1;
    public static final int READ_ONLY = 1;

    private static final PIM INSTANCE = new PIM();

    protected PIM() {}

    public static PIM getInstance() {
        return INSTANCE;
    }

    /** Opens the contact list read from the file named by "pim.contacts.file". */
    public ContactList openPIMList(int pimListType, int mode) throws PIMException {
        if (pimListType != CONTACT_LIST) {
            throw new PIMException("list type not supported: " + pimListType);
        }
        if (mode != READ_ONLY) {
            throw new SecurityException("only READ_ONLY is supported");
        }
        String file = System.getProperty("pim.contacts.file");
        if (file == null) {
            throw new PIMException("no contact list: system property pim.contacts.file is not set");
        }
        return new ContactList(file);
    }
}
