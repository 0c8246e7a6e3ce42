/*
 * Provides a settings form with one check box stored under the key "light", which defaults to
 * false. loadValues sets the box from the store, and getValue reports the box's state for "light"
 * only, returning null for any other key. applyValues reads the stored flag: true calls
 * LightControl.getKeeper() and false calls stop on the keeper it returns.
 */
package unnamed;

import java.util.Hashtable;

    public final class LightSettingsScreen extends SettingsForm {
        private CheckBox lightCheck;

        public LightSettingsScreen() {
            Padding panel = Sound.createPadding();
           
            lightCheck = SettingsForm.createCheckBox("_lght");
            SettingsForm.addItem(panel, lightCheck);
            
            setContent(panel, "_lght", 350, -21, true);
           
            layoutDialog();
        }
                
        protected final void loadValues(Hashtable store) {                 
            // Expects a Boolean under "light"; if the key is missing, get returns null and the
            // call on it throws NullPointerException.
            lightCheck.setChecked(((Boolean) store.get("light")).booleanValue());
        }

        protected final Hashtable defaultValues() {
            Hashtable values = new Hashtable();
            
            values.put("light", Boolean.FALSE);
            
            return values;
        }      

        protected final Object getValue(String key) {
            if (key.equals("light"))
                return SettingsForm.toBoolean(lightCheck.isChecked());
            else
                return null;
        }
        
        protected final void applyValues(Hashtable alerts) {
            if(((Boolean) alerts.get("light")).booleanValue()) {
                LightControl.getKeeper();
            } else {
                LightControl.getKeeper().stop();
            }
        }
    }
