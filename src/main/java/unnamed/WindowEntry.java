/*
 * Per-window record kept by WindowManager. It holds the window, the listener that receives its
 * forwarded events, the modal and centring flags, the current and first-set alignments, and a
 * parent link. Static helpers build phone, search and password form rows and option buttons.
 */
package unnamed;

public final class WindowEntry
{

    GalleryScreen window;

    ItemListener listener;

    /**
     * Stores the inverse of the modal argument given to WindowManager.showWindow; when true,
     * showing this window leaves the other windows visible.
     */
    boolean isModal;

    int alignment;

    /**
     * First alignment passed to setAlignment, or -1 until then; WindowManager derives a restored
     * window's direction from it.
     */
    int savedAlignment;

    boolean isCentered;

    /**
     * Entry that hid or covered this window; when that entry closes, WindowManager re-links this
     * one or shows it again.
     */
    WindowEntry parentEntry;



    public WindowEntry(GalleryScreen window, ItemListener listener)
    {
        // The default alignment 8 is also copied into the window's initialAlignment.
        alignment = 8;
        savedAlignment = -1;
        isCentered = false;        
        
        this.window = window;
        this.listener = listener;
        window.initialAlignment = alignment;
    }


    public final void setAlignment(int alignment)
    {
        // -1 means keep the current alignment unchanged.
        if(alignment == -1) return;
            
        // Only the first real alignment is remembered: calls with 16 and then 8 leave
        // savedAlignment at 16 and alignment at 8.
        if(savedAlignment == -1)
        {
            savedAlignment = alignment;
            this.window.initialAlignment = savedAlignment;
        }
        this.alignment = alignment;
    }


    public WindowEntry() {}


    public static TextField addPhoneRow(ItemContainer layout, String phoneLabel)
    {      
        Layout contaner = new Padding(); 
        TextLabel label = new TextLabel(phoneLabel);
        
        RowLayout phoneInput = new RowLayout();
        phoneInput.setWrapping(false);
        phoneInput.setAlign(33);

        Field prefix = new TextItem("+");
            prefix.setAlign(10);
            
        String phone = Settings.getPhone();

        // An empty stored phone falls back to the session profile's phone, or to an empty string
        // when there is no profile or no phone in it.
        if (phone == null || phone.length() == 0)
        {
            UserProfile profile = UserSession.getProfile();
            phone = (profile != null && profile.phone != null ) ? profile.phone : "";                
        }        
        
        TextField input = new TextField(phone);
        
	    input.setAlign(6);
	    input.setMaxLength(15);
	
	    input.label = label;  
	    
	    // The input and the "+" prefix together take 288 in width.
	    input.setWidth( 288-prefix.getWidth() );
	    
	    input.setConstraints(3);
	    
	    phoneInput.add(prefix);
	    phoneInput.add(input);
	        
	    contaner.add(label);
	    contaner.add(phoneInput);
        
	    layout.add(new FormRow(contaner));
                
	    return input;
    }
    
    
	public static TextField addSearchRow(ItemContainer layout, String search_label) 
	{          
		TextLabel field_label = new TextLabel(search_label);
		
		TextField input = new TextField("");        		
        	      
        input.label = field_label;        
        input.setAlign(3);
        input.setMaxLength(10);
        input.setScrollable(false);
        // Preferred height is ten lines of the field's own font.
        input.setPreferredHeight(   input.getFont().getHeight()*10 );
	
	    Layout l = new Padding();	    
	    l.add(field_label);
	    l.add(input);
	     
	    FormRow node = new FormRow(l);        
	    node.setPadding(1, 1, 1, 2);	        	    
	    layout.add(node);
    
		return input;
	}    
	
    
    public static TextField addPasswordRow(ItemContainer layout)
    {
        Layout panel1 = new Padding();        
        
        TextItem label = new TextItem("_passlabel:");
            label.setAlign(20);
                    
        panel1.add(label);        
        
        // Pre-filled with the stored password; input is capped at 10 characters.
        TextField password = new TextField(Settings.getPassword());                
            password.setAlign(33);
            
            password.setWidth(240);	    
            password.setMaxLength(10);
            password.setConstraints(0x10000);
            password.label = label;
        
        panel1.add(password);
        
        layout.add(new FormRow(panel1));
        
        return password;
    }
    
    
    public static CommandButton createOption(String command, int cid)
    {
        
        // The button is built by Sound.createButton, and cid then becomes its id.
        CommandButton result = Sound.createButton(command,-1,-1);
        
        result.setId(cid);
        result.setAlign(3);
        
        return result;
    }

}
