/*
 * Builds a form of filter fields from TableFilter descriptors and keeps paramMap, which maps each
 * created field to its ParamState. Field values are seeded from filter bytes stored in Settings
 * under the current filter key. Each choice edit rewrites savedData from paramMap and rebuilds the
 * form with loadParams(filters, true), which decodes those in-memory bytes instead of reading
 * Settings, so unsaved edits survive. Command 7 persists the bytes, publishes the game type and
 * requests a fresh table list, while command 8 closes and drops unsaved data. The "gametype" field
 * always takes its value from gameType, never from stored bytes.
 */
package unnamed;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Window allowing user to pick different filtering conditions
 * for the available tables on the server.
 */
public final class GameSettingsForm extends GalleryScreen {
  private Padding form;
  private Hashtable paramMap;
  private byte[] savedData;
  private String selectedName;
  private TableFilter[] filters;
  /**
   * Copied back to TableManager.selectedGameType only when command 7 confirms the form.
   */
  private String gameType = TableManager.selectedGameType;

  public GameSettingsForm(int width, int height, String title,
                          TableFilter[] params) {
    super(width, height, title);
    loadParams(params, false);
  }

  protected final void onSelect(int step) {
  }

  protected final void onShow(boolean firstTime) {
    super.onShow(firstTime);
    setBackgroundColor(0x4488BB);
    setFrameColor(0x103958);
  }

  public final void loadParams(TableFilter[] params,
                               boolean retainNavigation) {
    this.filters = params;
    // Returns before paramMap and form are rebuilt, showing only a placeholder label.
    if (params == null || params.length == 0) {
      Label noParams = new Label("NO PARAMETERS!!!");
      noParams.setAlign(3);
      Sound.setSoftKeyMode(-14);
      setContent(noParams, "_tablesfilter", 102, -14, true);
      return;
    }

    paramMap = new Hashtable();

    form = Sound.createPadding();
    form.setFilled(true);

    FilterDecoder dec = new FilterDecoder();
    // Settings is re-read on a fresh load or when no bytes are held; otherwise the bytes from the
    // last rebuildSettings are reused.
    if (savedData == null || !retainNavigation) {
      String location = TableManager.getFilterKey();
      savedData = Settings.getBytes(PrefKeys.filterStore, "1.0.0", location);
    }

    if (savedData != null) {
      try {
        // A decode failure is only printed and loading carries on.
        dec.decode(savedData);
      }
      catch (IOException e) {
        e.printStackTrace();
      }
    }

    for (int i = 0; i < params.length; i++) {
      addParam(savedData, dec, params[i].param, null);
      // Only the variant at ParamUtils.selectedVariant is expanded, and its params are grouped
      // under the parent param's name.
      if (params[i].variants.length > 0) {
        int selectedVariant = ParamUtils.selectedVariant;
        FilterVariant variant = params[i].variants[selectedVariant];
        for (int j = 0; j < variant.params.length; j++) {
          addParam(savedData, dec, variant.params[j],
                   params[i].param.name);
        }
      }
    }

    Enumeration values = paramMap.elements();

    ParamState state;
    while (values.hasMoreElements()) {
      // Scanning every state lets gameType follow the value the "gametype" field holds after
      // creation.
      if ((state = (ParamState) values.nextElement()) != null && state.name.equals("gametype")) {
        gameType = state.value.toString();
      }
    }

    Sound.setSoftKeyMode(-11);
    setContent(form, "_tablesfilter", 102, -11, true);

    // focus the last edited parameter, or the panel itself
    Field def = findParam(selectedName);
    // When findParam finds nothing, for example before any edit, focus goes to the whole form.
    if (def == null) {
      def = form;
    }
    FocusManager.focus(def);
  }

  private Field addParam(byte[] data, FilterDecoder dec, FilterParam param, String inGroup) {
    if (data != null) {
      // The first stored entry with a matching name wins, and its value is written into the
      // descriptor itself, so the TableFilter objects carry the restored values.
      for (int j = 0; j < dec.entries.length; j++) {
        if (dec.entries[j].name.equals(param.name)) {
          param.value = dec.entries[j].value;
          break;
        }
      }
    }
    if (param.name.equals("gametype")) {
      Logs.getLog().debug("set Game Type to " + gameType);
      param.value = new FilterParams(gameType);
    }

    Field field = ParamUtils.createField(param, paramMap, PrefKeys.filterStore, "1.0.0", false,
                                         inGroup);
    // Only params that ParamUtils.createField turns into a field are added to the form.
    if (field != null) {
      field.setAlign(2);
      form.add(new PaddingItem(field));
    }
    return field;
  }

  private Field findParam(String name) {
    return ParamUtils.findField(name, paramMap);
  }

  private Object paramValue(ChoiceField field) {
    return ParamUtils.readValue(field, (ParamState) paramMap.get(field));
  }

  public final void onEvent(int commandId, Field sender, Field data) {
    super.onEvent(commandId, sender, data);

    switch (commandId) {
    case 7:
      // The game type is published before the filter bytes are persisted and the table list is
      // re-requested.
      TableManager.selectedGameType = this.gameType;
      rebuildSettings(true);
      dismiss(0);
      // Get TableListScreen screen and reset it
      TableListScreen listScreen = (TableListScreen) WindowManager.getWindow(8);
      // If window 8 exists, its rows are cleared and its status shows "_loading" until the
      // requested list arrives.
      if (listScreen != null) {
        listScreen.clearTables();
        listScreen.setStatus("_loading");
      }
      GameHistory.requestTableList(new Integer(9),
                       TableManager.getTableListFilters(),
                       new Boolean(true),
                       new Integer(TableManager.tlfVersion));
      break;
    case 8:
      dismiss(0);
      // Clearing savedData forces the next loadParams to read Settings, discarding edits that were
      // never persisted.
      this.savedData = null;
      break;
    case 9:
      // The edited field is the key to its ParamState, and fields not in paramMap are ignored.
      ParamState state = (ParamState) paramMap.get(data);
      if (state == null) {
        break;
      }
      selectedName = state.name;
      if (data instanceof CheckBox) {
        // Checkbox and text edits only update state.value and trigger no reload; they are written
        // out at the next rebuildSettings.
        state.value = new Boolean(((CheckBox)data).isChecked());
      } else if (data instanceof ChoiceField) {
        state.value = paramValue((ChoiceField) data);
        if (state.name.equals("gametype")) {
          this.gameType = state.value.toString();
          saveAndReload();
        } else if (state.name.equals("minplayers")) {
          int minplayers = Integer.parseInt(state.value.toString());
          // A value of -1 skips both the max adjustment and the reload.
          if(minplayers != -1){
          Field field = findParam("maxplayers");
          if(field != null && field instanceof ChoiceField) {
            ChoiceField pl_maxplayers = (ChoiceField)field;
            int maxplayers = ((Integer)paramValue(pl_maxplayers)).intValue();
            // Raising min above max pulls max up, so min 4 with max 3 sets max to 4; min 2 with
            // max below 2 leaves max unchanged.
            if (minplayers > maxplayers && !(minplayers == 2 && maxplayers < 2)) {
              setParamValue(state.value,pl_maxplayers);
            }
          }
          saveAndReload();
          }
        } else if (state.name.equals("maxplayers")) {
          int maxplayers = Integer.parseInt(state.value.toString());
          if(maxplayers != -1){
          Field field = findParam("minplayers");
          if(field != null && field instanceof ChoiceField) {
            ChoiceField pl_minplayers = (ChoiceField)field;
            int minplayers = ((Integer)paramValue(pl_minplayers)).intValue();
            // Lowering max below min pulls min down, so max 3 with min 5 sets min to 3.
            if (minplayers > maxplayers) {
              setParamValue(state.value,pl_minplayers);
            }
          }
          saveAndReload();
          }
        } else {
          saveAndReload();
        }
      } else if (data instanceof TextField) {
        TextField field = (TextField)data;
        state.value = field.input.getValue();
      }
      break;
    }
  }

  private void setParamValue(Object val, ChoiceField field) {
    ParamUtils.writeValue(val, field, (ParamState) paramMap.get(field));
  }

  private void saveAndReload() {
    rebuildSettings(false);
    loadParams(filters, true);
  }

  private void rebuildSettings(boolean persist) {
    FilterDecoder dec = new FilterDecoder();

    // Sized one less than paramMap, since the loop below skips the "gametype" state.
    dec.entries = new FilterEntry[paramMap.size() - 1];
    Object field;

    int j = 0;

    Enumeration keys = paramMap.keys();

    while (keys.hasMoreElements()) {
      field = keys.nextElement();
      if (field instanceof TextField) {
        TextField f = (TextField) field;
        // Text inputs are cleared as they are collected; their text was already copied to
        // state.value when edited.
        f.input.clear();
      }
      ParamState state = (ParamState) paramMap.get(field);
      if (!state.name.equals("gametype")) {
        FilterParams value = ParamUtils.toFilterParams(state);
        FilterEntry entry = new FilterEntry(state.name, value, state.type, null, null);
        dec.entries[j++] = entry;
      }
    }

    ProtoWriter writer = ProtoWriter.create();
    if (dec.entries != null) {
      for (int i = 0; i < dec.entries.length; i++) {
        // Each entry becomes a length-delimited field 1, and the concatenation becomes the
        // savedData that loadParams decodes on the next rebuild.
        writer.writeBytesField(1, dec.entries[i].toBytes());
      }
    }
    savedData = writer.toByteArray();

    // Only the confirm path writes to Settings, together with the current tlfversion;
    // saveAndReload keeps changes in memory.
    if (persist) {
      Settings.putBytes(PrefKeys.filterStore, "1.0.0", TableManager.getFilterKey(),
                    savedData);
      Settings.putInt(PrefKeys.filterStore, "1.0.0", "tlfversion",
                       TableManager.tlfVersion, true);
    }
  }
}
