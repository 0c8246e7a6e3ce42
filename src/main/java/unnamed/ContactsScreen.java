/*
 * Builds a screen with a row for typing a phone number, followed by one selectable row per device
 * contact that has a telephone number. Contacts are read through the PIM API and sorted by name.
 * Each contact row's id is its index in the sorted contacts array, so onSelect can show that
 * contact's number, while id -10 marks the typed number. Event 7 reloads the contact rows and
 * event 8 closes the screen.
 */
package unnamed;

import java.util.Enumeration;

import javax.microedition.pim.Contact;
import javax.microedition.pim.ContactList;
import javax.microedition.pim.PIM;
import javax.microedition.pim.PIMException;

public final class ContactsScreen extends GalleryScreen {
    /**
     * Kept in the same order as the rows are added, so a row id is an index here; onSelect depends
     * on that.
     */
    private ContactEntry[] contacts;
    private TextField numberField;

    public ContactsScreen() {
        Sound.setSoftKeyMode(-11);
        Padding panel = Sound.createPadding();
       
        Padding layout = new Padding();
        
        TextBlock label = new TextBlock("_friendnumber");
     
        RowLayout smsNumberLayout = new RowLayout();
        smsNumberLayout.setWrapping(false);
        smsNumberLayout.setAlign(33);
        
        Field sign = new Label("+");
        sign.setAlign(10);
        
        numberField = new TextField();
        // A negative id keeps this field apart from contact rows, whose ids start at 0; onSelect
        // checks for exactly -10.
        numberField.setId(-10);
        numberField.setSelectable(true);
        numberField.setAlign(6);
        numberField.setMaxLength(15);
        numberField.label = label;
        // The sign and the field together take 288 pixels of row width.
        numberField.setWidth(288 - sign.getWidth());
        numberField.setConstraints(3);
                
        smsNumberLayout.add(sign);
        smsNumberLayout.add(numberField);

        layout.add(label);
        layout.add(smsNumberLayout);
        
        panel.add(new ItemWrapper(layout));
        
        // Contact rows are added after the number row, which the reload in onEvent relies on when
        // it keeps only the first item.
        loadContacts(panel);
        
        setContent(panel, "_invfriendcapt", 230, -11, true);
    }
    
    /**
     * Fills contacts and appends a selectable row for each entry. When the PIM property is
     * missing, it returns before touching contacts, so the previous array and rows stay as they
     * were.
     */
    private void loadContacts(Layout panel)
    {
        Loggable logs = Logs.getLog();
        // The microedition.pim.version system property is defined only where the PIM optional
        // package is present, so its absence means PIM classes cannot be used.
        if (System.getProperty("microedition.pim.version") == null) {
            logs.debug("PIM service not available!");
            return;
        }
        String fullName = "";
        String familyName = "";
        String[] names;
        ListVector result = new ListVector((byte) 0);
        PIM pim = PIM.getInstance();
        ContactList pimList = null;
        try {
            pimList = (ContactList) pim.openPIMList(PIM.CONTACT_LIST,
                    PIM.READ_ONLY);
            Enumeration items = pimList.items();
            while (items.hasMoreElements()) {
                Contact friend = (Contact) items.nextElement();
                // Contacts without a phone number are skipped, since each row shows a number and
                // selection reports it.
                if (friend.countValues(Contact.TEL) == 0) continue;
                // NAME is a string array field whose slots are addressed by constants such as
                // Contact.NAME_FAMILY and Contact.NAME_GIVEN.
                names = friend.countValues(Contact.NAME) > 0 ? friend.getStringArray(Contact.NAME, 0) : new String[0];
                fullName = "";
                familyName = "";
                if (names.length > 0) {
                    familyName = names[Contact.NAME_FAMILY] != null ? names[Contact.NAME_FAMILY] : "";
                    if (names.length < 2) {
                        logs.error("PIM, retrieveContactList(): names contains 1 field only!");
                    } else {
                        fullName = (names[Contact.NAME_GIVEN] != null ? names[Contact.NAME_GIVEN] : "");
                    }
                } else {
                    logs.error("PIM, retrieveContactList(): names is empty!");
                }
                // Given "Ann" and family "Lee" gives "Ann, Lee"; when only one part is non-empty
                // the result is just that part, and with neither it is "".
                if ((fullName.length() > 0) && (familyName.length() > 0)) {
                    fullName += ", ";
                }
                fullName += familyName;
                // Only the first telephone value of each contact is used.
                ContactEntry contactInfo = new ContactEntry(fullName,
                        friend.getString(Contact.TEL, 0));
                result.addElement(contactInfo);
            }
        } catch (PIMException pime) {
            logs.error("Contact List not available! " + pime.toString());
        } catch (SecurityException se) {
            logs.error("The application is not allowed to access the contact list! " +
                    se.toString());
        } catch (Exception e) {
            logs.error("Some exeption occurs while retrieve Contact List! " + e.toString());
        } finally {
            // The list is closed on every path once opened; a failure while closing is ignored.
            try { if (pimList != null) pimList.close(); } catch (PIMException e) {}
        }

        contacts = new ContactEntry[result.size()];
        result.copyInto(contacts);

        // Sorting before rows are created is what keeps each row id equal to its index in
        // contacts.
        Utils.sort(contacts, new ContactComparator());
        
        for (int i = 0; i < contacts.length; i++) {
            ContactEntry entry = contacts[i];
            TextBlock c = new TextBlock(entry.name + ": " + entry.number);
            c.setAlign(6);
            c.setId(i);
            
            ItemWrapper wrapper = new ItemWrapper(c);
            wrapper.setSelectable(true);
            panel.add(wrapper);
        }
    }
    
    public final void onEvent(int event, Field sender, Field target) {
        switch (event) {
        // Event 8 closes the screen with result 0.
        case 8:
            dismiss(0);
            break;
            
        case 7:
            // Reloading replaces the contact rows: the rows after the number row go first.
            Layout panel = getContainer();
            while (panel.getItemCount() > 1) panel.remove(panel.getItem(1));
            loadContacts(panel);
            refreshContent();
            break;
        }
    }

    /**
     * pos is the id of the selected field: 0 or more picks a contact by index, -10 the typed
     * number, and any other value does nothing.
     */
    protected final void onSelect(int pos) {
        if (pos >= 0) {
            System.out.println("selected contact: " + contacts[pos].number);
            WindowManager.createMessageDialog("_info", "selected contact: " + contacts[pos].number, null);
        } else if (pos == -10) {
            System.out.println("manual entering!");
            WindowManager.createMessageDialog("_info", "enter number: " + numberField.input.getValue(), null);
        }
    }
}
