package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A form of settings. When first shown it loads defaultValues() merged with the values stored in
 * Settings.COMMON_PREFS (Boolean and Integer values); OK (left soft key) stores getValue(key) for
 * every key of defaultValues() and applies them, Back closes without saving.
 */
public abstract class SettingsForm extends GalleryScreen {
    private static final String VERSION = "1.0.0";

    public static CheckBox createCheckBox(String key) {
        CheckBox box = new CheckBox(key);
        box.setAlign(6);
        return box;
    }

    /** Adds a setting as a row of the form. */
    public static void addItem(Padding panel, Field item) {
        item.setPadding(10, 6, 10, 6);
        panel.add(item);
    }

    public static Boolean toBoolean(boolean value) {
        return value ? Boolean.TRUE : Boolean.FALSE;
    }

    protected abstract void loadValues(Hashtable values);

    protected abstract Hashtable defaultValues();

    protected abstract Object getValue(String key);

    protected abstract void applyValues(Hashtable values);

    /** A settings form has no list items to press. */
    protected void onSelect(int id) {
    }

    protected void onShow(boolean firstTime) {
        super.onShow(firstTime);
        if (!firstTime) return;
        Hashtable values = defaultValues();
        for (Enumeration e = values.keys(); e.hasMoreElements();) {
            String key = (String) e.nextElement();
            Object def = values.get(key);
            if (def instanceof Boolean)
                values.put(key, toBoolean(Settings.getBoolean(Settings.COMMON_PREFS, VERSION, key,
                        ((Boolean) def).booleanValue(), false)));
            else if (def instanceof Integer)
                values.put(key, new Integer(Settings.getInt(Settings.COMMON_PREFS, VERSION, key,
                        ((Integer) def).intValue())));
        }
        loadValues(values);
    }

    public void onEvent(int type, Field src, Field target) {
        super.onEvent(type, src, target);
        if (type == 7) {
            Hashtable values = defaultValues();
            for (Enumeration e = values.keys(); e.hasMoreElements();) {
                String key = (String) e.nextElement();
                Object value = getValue(key);
                if (value instanceof Boolean)
                    Settings.putBoolean(Settings.COMMON_PREFS, VERSION, key, ((Boolean) value).booleanValue(), true);
                else if (value instanceof Integer)
                    Settings.putInt(Settings.COMMON_PREFS, VERSION, key, ((Integer) value).intValue(), true);
                if (value != null) values.put(key, value);
            }
            applyValues(values);
            dismiss(7);
        } else if (type == 8) {
            dismiss(0);
        }
    }
}
