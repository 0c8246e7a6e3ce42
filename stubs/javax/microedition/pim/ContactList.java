/*
 * STAND-IN for the JSR-75 ContactList (see PIM.java): the contacts of a plain text file,
 * one "name;number" per line.
 */
package javax.microedition.pim;

import java.io.BufferedReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.Vector;

/**
 * A concrete class filled from a text file, unlike JSR-75, where ContactList is an interface and
 * lists come only from PIM.openPIMList.
 */
public class ContactList {
    private Vector<Contact> contacts = new Vector<Contact>();
    private boolean closed;

    ContactList(String file) throws PIMException {
        try (BufferedReader in = Files.newBufferedReader(Paths.get(file), StandardCharsets.UTF_8)) {
            String line;
            while ((line = in.readLine()) != null) {
                line = line.trim();
                if (line.length() == 0 || line.startsWith("#")) {
                    continue;
                }
                int cut = line.lastIndexOf(';');
                String name = cut < 0 ? line : line.substring(0, cut).trim();
                String number = cut < 0 ? "" : line.substring(cut + 1).trim();
                contacts.addElement(new Contact(name, number));
            }
        } catch (IOException e) {
            throw new PIMException("cannot read " + file + ": " + e);
        }
    }

    /** The contacts in file order. */
    public Enumeration items() throws PIMException {
        if (closed) {
            throw new PIMException("list is closed");
        }
        return ((Vector) contacts.clone()).elements();
    }

    public void close() throws PIMException {
        closed = true;
    }
}
