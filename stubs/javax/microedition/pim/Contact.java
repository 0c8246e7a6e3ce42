/*
 * STAND-IN for the JSR-75 Contact (see PIM.java): one line of the contacts file. The name goes into
 * NAME_GIVEN (NAME_FAMILY stays empty); a line without a number has no TEL value.
 */
package javax.microedition.pim;

public class Contact {
    public static final int NAME = 106;
    public static final int TEL = 115;
    public static final int NAME_FAMILY = 0;
    public static final int NAME_GIVEN = 1;

    private final String name;
    private final String number;

    Contact(String name, String number) {
        this.name = name;
        this.number = number;
    }

    /** The number of values of a field: NAME has one when named, TEL one when a number is given. */
    public int countValues(int field) {
        if (field == NAME) {
            return name.length() > 0 ? 1 : 0;
        }
        if (field == TEL) {
            return number.length() > 0 ? 1 : 0;
        }
        return 0;
    }

    public String getString(int field, int index) {
        if (field != TEL || index >= countValues(TEL)) {
            throw new IndexOutOfBoundsException("no value " + index + " of field " + field);
        }
        return number;
    }

    /** NAME as {family, given}. */
    public String[] getStringArray(int field, int index) {
        if (field != NAME || index >= countValues(NAME)) {
            throw new IndexOutOfBoundsException("no value " + index + " of field " + field);
        }
        String[] names = new String[2];
        names[NAME_GIVEN] = name;
        return names;
    }
}
