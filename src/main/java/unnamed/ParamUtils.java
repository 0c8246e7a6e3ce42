package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

/** Builds the form fields of FilterParam descriptors and converts their values. */
public final class ParamUtils {
	/** Choice index of the last choice parameter built; picks the TableFilter variant shown. */
	public static int selectedVariant;

	/**
	 * A ChoiceField when the parameter has choices, a CheckBox for a Boolean, else a TextField;
	 * the field is put into map with its ParamState. group names the parent parameter (unused in
	 * the label). store and version name the preference store the form persists to.
	 */
	public static Field createField(FilterParam param, Hashtable map, String store, String version,
			boolean readOnly, String group) {
		ParamState state = new ParamState(param);
		String label = param.label != null ? param.label : param.name;
		Field field;
		if (param.choices.length > 0) {
			int sel = indexOf(param, state.value);
			if (sel < 0) {
				sel = 0;
				state.value = param.choices[0].getValue();
			}
			if (group == null)
				selectedVariant = sel;
			field = new ChoiceField(label, param.labels, sel);
		} else if (param.type == 4) {
			CheckBox box = new CheckBox(label);
			box.setChecked(Boolean.TRUE.equals(state.value));
			field = box;
		} else {
			TextField text = new TextField(state.value == null ? "" : state.value.toString());
			text.label = new Label(label);
			text.setEditable(true);
			map.put(text, state);
			// the text field shows no caption of its own: a label goes above it
			Padding row = Sound.createPadding();
			row.add(new Label(label));
			row.add(text);
			return row;
		}
		map.put(field, state);
		return field;
	}

	public static Field findField(String name, Hashtable map) {
		for (Enumeration e = map.keys(); name != null && e.hasMoreElements();) {
			Field f = (Field) e.nextElement();
			if (((ParamState) map.get(f)).name.equals(name))
				return f;
		}
		return null;
	}

	public static Object readValue(ChoiceField field, ParamState state) {
		int i = field.getSelectedIndex();
		return i >= 0 && i < state.param.choices.length ? state.param.choices[i].getValue() : null;
	}

	public static void writeValue(Object value, ChoiceField field, ParamState state) {
		int i = indexOf(state.param, value);
		if (i >= 0) {
			field.setSelectedIndex(i);
			state.value = state.param.choices[i].getValue();
		}
	}

	/** The state's value as FilterParams of the state's type (text input is parsed). */
	public static FilterParams toFilterParams(ParamState state) {
		FilterParams p = new FilterParams();
		Object v = state.value;
		if (v == null)
			return p;
		String s = v.toString();
		try {
			switch (state.type) {
			case 1: p.longValue = new Long(Long.parseLong(s)); break;
			case 2: p.intValue = new Integer(Integer.parseInt(s)); break;
			case 4: p.booleanValue = new Boolean(s.equals("true")); break;
			default: p.stringValue = s;
			}
		} catch (NumberFormatException e) {
			Logs.getLog().error("bad number for " + state.name + ": " + s);
		}
		return p;
	}

	private static int indexOf(FilterParam param, Object value) {
		for (int i = 0; value != null && i < param.choices.length; i++)
			if (value.equals(param.choices[i].getValue()))
				return i;
		return -1;
	}
}
