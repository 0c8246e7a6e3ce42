/*
 * Shows the game tables for the selected game type, either in one TableListPanel or, when the
 * window factory supplies filter tabs, in one panel per tab inside a TabBar. The tables Vector is
 * filled by updateTableList from a list requested in onShow or on a tab change. The onTable and
 * onPlace callbacks then edit its TableJoinInfo objects in place and push each changed one to the
 * panels. Buttons, check boxes and number keys 1 to 5 drive filtering, table creation, hiding full
 * or empty tables and the played games window. Check box states and the selected tab persist in
 * Settings.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

public final class TableListScreen extends GalleryScreen {
    private TabBar tabBar;
    private ScreenForm form;
    /**
     * One panel per filter tab, in the same order as itemData.items and the tab bar's tabs; stays
     * null when there are no tabs.
     */
    private Vector tabPanels;
    /**
     * Maps each tab key from itemData.extraItems to the grid currently shown in that tab, so a
     * rebuild replaces that tab's content instead of adding a second tab.
     */
    private Hashtable panes = new Hashtable();
    
    /**
     * Used only when itemData is null; otherwise tabPanels holds the panels.
     */
    private TableListPanel tableList;
    private StatusLabel statusLabel;
    private CheckBox hideFull;
    private CheckBox hideEmpty;
    private Button filterButton;
    private Button createButton;
    private Button playedButton;
    
    /**
     * null means no list has been requested yet or clearTables has run. onShow then makes an empty
     * Vector and requests the list, and until then the table callbacks ignore their events.
     */
    private Vector tables = null;
    /**
     * Parallel arrays and vectors indexed by tab: names, ids (the value type code used by the
     * filter request), items (filter values) and extraItems (tab keys); null selects single-list
     * mode.
     */
    private ItemData itemData;
    
    /**
     * The form grid gets the game type label in row 0 and tabs or the single grid in row 1. Row 2
     * holds the status label, row 3 the create and filter buttons, row 4 the check boxes and row 5
     * the played games button.
     */
    public TableListScreen(int id, int type)
    {
        super(id, type, (ItemListener) null);
        font = fonts.getFont(0);
        Font labelFont = fonts.getFont(2);
 
        itemData = ((ClientProxy)WindowManager.getWindowFactory()).getFilterTabs();
        
        form = new ScreenForm(new int[] { -200 }, 
                              new int[] { -201, -200, -201, -201, -201, -201 });
        
        form.setFocusable(true);
        
        Field gameTypeLabel = ClientProxy.getGameTypeLabel(TableManager.selectedGameType);
        form.add(gameTypeLabel, 0, 0);
        
        form.setSpacing(0, 0, 0);
       
        Layout buttonLayout = new RowLayout(18);
        buttonLayout.setPadding(18, 0, 18, 5);
        
        createButton = createButton(2, "1._createtable");
        createButton.setFont(font);
        buttonLayout.add(createButton);
        
        filterButton = createButton(1, "2._tablesfilter");
        filterButton.setFont(font);
        buttonLayout.add(filterButton);
        
        Layout checkBoxLayout = new RowLayout(2);
        hideFull = createCheckBox(1, "3._hidefull");
        hideEmpty = createCheckBox(2, "4._hideempty");
        checkBoxLayout.add(hideFull);
        checkBoxLayout.add(hideEmpty);
        
        // With tabs, the tab bar takes row 1; without them buildTableList puts the single grid
        // there instead.
        if (itemData != null) {
            tabPanels = new Vector();
            tabBar = new TabBar();
            tabBar.setFocusable(true);
            tabBar.setListener(this);
            form.add(tabBar, 0, 1);
        }
              
        statusLabel = new StatusLabel("");
        statusLabel.setFont(labelFont);
        statusLabel.color = 0xffffff;
        statusLabel.setFocusable(true);
        form.add(statusLabel, 0, 2);

        // For the "command" game type the create and filter buttons are left off the form; the key
        // handlers test the same condition, so keys 1 and 2 then do nothing.
        if (!TableManager.selectedGameType.equals("command"))
            form.add(buttonLayout, 0, 3);
        form.add(checkBoxLayout, 0, 4);
        // the games the server keeps for the user (window 106); key 5 presses it
        playedButton = createButton(3, "5._playedgames");
        // The played games button sits in its own row with padding of 5 at top and bottom.
        Layout playedLayout = new RowLayout(18);
        playedLayout.setPadding(18, 5, 18, 5);
        playedLayout.add(playedButton);
        form.add(playedLayout, 0, 5);
        
        Sound.setSoftKeyMode(-11);
        // The 8 passed here matches the id updateTableList gives WindowManager.getWindow to find
        // this screen.
        setContent(form, "", 8, -11, true);

        // The tab index saved by event 12 picks which panel is visible first and defaults to 0.
        if (itemData != null) {
            buildTabs(false);
            int defTabIndex = Settings.getInt(
                    PrefKeys.tabsStore, "1.0.0", "tabselectedindex", 0);
            TableListPanel panel = (TableListPanel) tabPanels.elementAt(defTabIndex);
            Logs.getLog().debug("======> GameListScreen constructor: " +
                    "Setting as initialized tab #" + defTabIndex);
            panel.visible = true;
        } else
            buildTableList();
                
        // The saved states are restored after the panels are built: setChecked sends event 9,
        // whose handler rebuilds the panels with the restored flags.
        hideFull.setChecked(
                Settings.getBoolean(PrefKeys.filtersStore, "1.0.0", "hidetables1", false, true));
        hideEmpty.setChecked(
                Settings.getBoolean(PrefKeys.filtersStore, "1.0.0", "hidetables2", false, true));
    }
    
    /**
     * The id becomes the suffix of the setting key written on event 9, so id 1 is stored as
     * "hidetables1" and id 2 as "hidetables2", the keys the constructor reads back.
     */
    private CheckBox createCheckBox(int id, String key) {
        CheckBox field = new CheckBox(key);
        field.setId(id);

        field.setSelectable(false);
        field.toggleOnClick = true;
        field.setListener(this);

        field.setFont(fonts.getFont(2));
        field.setBackgroundColor(0xffffff);
        
        return field;
    }
    
    /**
     * The id is what the event 1 branch of onEvent switches on: 1 sends the filter parameters, 2
     * sends a filtered list request and 3 opens window 106.
     */
    private Button createButton(int id, String key) {
        Button button = Sound.createButton(key, -1, -1);
        button.setHeight(50);
        button.setId(id);

        button.setEnabled(true);
        button.setSelectable(false);
        button.prepare();
        button.setListener(this);
        button.label.setFont(font);

        return button;
    }

    
    /**
     * Static entry for a table list response: it finds the screen as window 8 and returns quietly
     * if that window is not open.
     */
    public static void updateTableList(TableJoinInfo[] tables) {
        TableListScreen tls =
                (TableListScreen)WindowManager.getWindow(8);
        if (tls == null) return;
        // A response arriving before onShow created the vector gets one here; otherwise entries
        // are appended to whatever the vector already holds.
        if (tls.tables == null) {
            tls.tables = new Vector();
        }
                
        for (int i = 0; i < tables.length; i++)
            tls.tables.addElement(tables[i]);

        // Clears the "_loading" status that was set when the list was requested.
        tls.setStatus("");

        if (tls.itemData != null) {
            // rebuild false keeps every panel already marked active and rebuilds only the others
            // over the enlarged list.
            tls.buildTabs(false);
            int defTabIndex = Settings.getInt(
                    PrefKeys.tabsStore, "1.0.0", "tabselectedindex", 0);
            TableListPanel panel = (TableListPanel) tls.tabPanels.elementAt(defTabIndex);
            Logs.getLog().debug("==> Handle table list response:  " +
                    "Setting as initialized tab #" + defTabIndex);
            // Marking the saved tab's panel active means later non-forced rebuilds keep it, and
            // switching back to it does not request the list again.
            panel.setActive(true);
            panel.visible = true;
        } else
            tls.buildTableList();
    }
  
    /**
     * Makes a fresh panel over tables with the current hide flags; it is called again on every
     * check box change.
     */
    private void buildTableList() {
        tableList = new TableListPanel(
                tables, hideEmpty.isChecked(), hideFull.isChecked(), null, null, this, true);
        tableList.visible = true;
        
        // When the panel has a grid, it goes into row 1 and is registered with UiLock; with no
        // grid nothing is added.
        Grid grid = tableList.tableGrid;
        if (grid != null) {
            form.add(grid, 0, 1);

            UiLock.register(grid);
        }
    }

    /**
     * For each tab i, builds a panel over tables with that tab's name, filter value and the hide
     * flags, and puts its grid into the tab bar. A tab reuses its place when its key is already in
     * panes, and otherwise gets a new tab labelled with the key. Once all panels exist, an active
     * panel is kept unless rebuild is true; a rebuilt panel inherits the old one's active flag.
     * Example with 3 tabs: the first call appends 3 inactive panels; a later call with rebuild
     * false replaces only the inactive ones.
     */
    private void buildTabs(boolean rebuild) {
        boolean active = false;
        for (int i = 0; i < itemData.items.size(); i++) {
            // tabs already built: loaded panels are kept unless a rebuild is forced
            if (tabPanels.size() == itemData.items.size()) {
                // Read only once every tab has a panel, so the first build never finds an old
                // panel here.
                TableListPanel oldPanel = (TableListPanel) tabPanels.elementAt(i);
                active = oldPanel.active;
                if (active && !rebuild) continue;
            } else
                active = false;
            
            // false throughout the first build, because tabPanels grows by one on each pass and
            // only reaches the tab count after the last one.
            boolean replace = tabPanels.size() == itemData.items.size();

            String paneName = itemData.names[i];
            Object filter = itemData.items.elementAt(i);
            TableListPanel panel = new TableListPanel(tables, hideEmpty.isChecked(), hideFull.isChecked(),
                    paneName, filter, this, active);
            Grid grid = panel.tableGrid;
                        
            String paneKey = ((String) itemData.extraItems.elementAt(i));
            Field registered = (Field) panes.get(paneKey);
            if (registered != null) {
                int j = tabBar.indexOfTab(registered);
                // panes and the tab bar must stay in step; a registered grid missing from the bar
                // is treated as an error and throws.
                if (j == -1) {
                    throw new RuntimeException("Can't find registered pane!");
                }
                tabBar.setTab(j, grid);
            } else {
                Label tabLabel = new Label(paneKey);
                tabLabel.setFont(font);
                tabBar.addTab(grid, tabLabel);
            }
            // Records the new grid so the next rebuild finds and replaces this tab.
            panes.put(paneKey, grid);
            refreshContent();

            if (replace) {
                tabPanels.setElementAt(panel, i);
            } else {
                tabPanels.addElement(panel);
            }
        }

        // The tab bar's selected index is used directly as an index into tabPanels.
        int index = tabBar.selectedIndex;
        TableListPanel selectedPanel =
                (TableListPanel) tabPanels.elementAt(index);
        selectedPanel.visible = true;
        selectedPanel.refreshHint();
    }
    
    /**
     * Linear search comparing tableId with equals; returns null when the vector is null or nothing
     * matches.
     */
    private static TableJoinInfo findTableInList(Vector tables,
            Integer tableHashcode)
    {
        if (tables == null) {
            Logs.getLog().debug("Warning: attemp to get table before tables list creation!");
            return null;
        }
        for (int i = 0; i < tables.size(); i++) {
            TableJoinInfo tableInfo = (TableJoinInfo) tables.elementAt(i);
            if (tableInfo.tableId.equals(tableHashcode)) {
                return tableInfo;
            }
        }
        return null;
    }
    
    /**
     * Events that arrive before a list exists are dropped, as are tables whose id is already
     * present; a new table is appended and then pushed to the panels.
     */
    public final void onTableCreated(Integer tableHashcode,
            TableJoinInfo tableInfo)
    {
        if (tables == null) {
            Logs.getLog().debug("Warning: attemp to add table before tables list creation!");
            return;
        }

        Logs.getLog().debug("==========> onTableCreated(" + tableHashcode + ")");
        if (!containsTable(tableHashcode)) {
            tables.addElement(tableInfo);
            refreshTable(tableInfo);
        } else {
            Logs.getLog().debug("Table with hashcode " + tableHashcode +
                    " already exists - skipping.");
        }
    }
    
    /**
     * Assumes tables is non-null; its only caller checks that first.
     */
    private boolean containsTable(Integer tableHashcode) {
        for (int i = 0; i < tables.size(); i++) {
            TableJoinInfo tf = (TableJoinInfo) tables.elementAt(i);
            if (tf.tableId.equals(tableHashcode)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Each panel receives the same TableJoinInfo object before it is removed from tables; an
     * unknown id is logged and changes nothing.
     */
    public final void onTableDestroyed(Integer tableHashcode) {
        Logs.getLog().debug("==========> onTableDestroyed(" + tableHashcode + ")");
        TableJoinInfo tableInfo = findTableInList(tables, tableHashcode);
        if (tableInfo == null) {
            Logs.getLog().error("onTableDestroyed(): unknown table " + tableHashcode);
            return;
        }
        if (itemData != null) {
            for (int i = 0; i < tabPanels.size(); i++) {
                TableListPanel panel = (TableListPanel) tabPanels.elementAt(i);
                panel.removeTable(tableInfo);
            }
        } else
            tableList.removeTable(tableInfo);
        tables.removeElement(tableInfo);
    }
    
    public final void onTableStarted(Integer tableHashcode) {
        updateRunningStatus(tableHashcode, Boolean.TRUE);
    }

    public final void onTableStopped(Integer tableHashcode) {
        updateRunningStatus(tableHashcode, Boolean.FALSE);
    }

    /**
     * Stores the flag on the shared TableJoinInfo object and then hands that same object to each
     * panel so it can redraw.
     */
    private void updateRunningStatus(Integer tableHashcode, Boolean running) {
        TableJoinInfo tableInfo = findTableInList(tables, tableHashcode);
        if (tableInfo != null) {
            tableInfo.running = running;
            if (itemData != null) {
                for (int i = 0; i < tabPanels.size(); i++) {
                    TableListPanel panel = (TableListPanel) tabPanels.elementAt(i);
                    panel.updateTable(tableInfo);
                }
            } else
                tableList.updateTable(tableInfo);
        } else {
            Logs.getLog().debug("updateTableListRunningStatus(): unknown table with hashcode " +
                    tableHashcode);
        }
    }
    
    /**
     * Decrements playerCount with a floor of 0 and sets curPlayers to maxPlayers minus that count.
     * Example: maxPlayers 4 and playerCount 3 give playerCount 2 and curPlayers 2. Only the first
     * seat with a matching number gets a player, and the counts change even when no seat matches.
     */
    public final void onPlaceBusy(Integer tableHashcode, String playerName,
            int seatNumber)
    {
        TableJoinInfo tableInfo = findTableInList(tables, tableHashcode);
        if (tableInfo != null) {
            int pc = tableInfo.playerCount.intValue() - 1;
            if (pc < 0) pc = 0;
            tableInfo.playerCount = new Integer(pc);
            tableInfo.curPlayers = new Integer(tableInfo.maxPlayers.intValue() - pc);
            SeatInfo[] seats = tableInfo.seats;
            for (int i = 0; i < seats.length; i++) {
                SeatInfo seatInfo = seats[i];
                if (seatInfo.seatNumber.intValue() == seatNumber) {
                    seatInfo.player = new PlayerInfo();
                    seatInfo.player.name = playerName;
                    break;
                }
            }
            refreshTable(tableInfo);
        } else {
            Logs.getLog().debug("onPlaceBusy(): unknown table with hashcode " +
                    tableHashcode);
        }
    }

    /**
     * The mirror of onPlaceBusy: playerCount rises by one but not past maxPlayers, so with
     * maxPlayers 4 and playerCount 4 it stays 4 and curPlayers becomes 0. The matching seat's
     * player is cleared.
     */
    public final void onPlaceEmpty(Integer tableHashcode, int seatNumber) {
        TableJoinInfo tableInfo = findTableInList(tables, tableHashcode);
        if (tableInfo != null) {
            int pc = tableInfo.playerCount.intValue() + 1;
            if (pc > tableInfo.maxPlayers.intValue()) pc = tableInfo.maxPlayers.intValue();
            tableInfo.playerCount = new Integer(pc);
            tableInfo.curPlayers = new Integer(tableInfo.maxPlayers.intValue() - pc);
            SeatInfo[] seats = tableInfo.seats;
            for (int i = 0; i < seats.length; i++) {
                SeatInfo seatInfo = seats[i];
                if (seatInfo.seatNumber.intValue() == seatNumber) {
                    seatInfo.player = null;
                    break;
                }
            }
            refreshTable(tableInfo);
        } else {
            Logs.getLog().error("onPlaceEmpty(): unknown table " + tableHashcode);
        }
    }

    /**
     * Each panel receives the same changed TableJoinInfo; in single-list mode only tableList does.
     */
    private void refreshTable(TableJoinInfo tableInfo) {
        if (itemData != null) {
            for (int i = 0; i < tabPanels.size(); i++) {
                TableListPanel panel = (TableListPanel) tabPanels.elementAt(i);
                panel.updateTable(tableInfo);
            }
        } else
            tableList.updateTable(tableInfo);
    }

    protected final void onSelect(int item) {}

    public final void onEvent(int event, Field sender, Field target) {
        // The base class handles the event first, then this screen's own cases run.
        super.onEvent(event, sender, target);
        
        switch (event) {
            case 1: {
                switch (target.getId()) {
                    // Cached filter parameters in TableManager are reused when present; otherwise
                    // they are requested.
                    case 1: {

                        if (TableManager.tableFilters != null) {
                            Logs.getLog().debug(">>> Tables filter parameters from cash!");
                            ClientProxy.setFilters(TableManager.tableFilters);
                        } else {
                            GameHistory.request(new Integer(9));
                        }
                    }
                        break;

                    // Always sends a "gametype" entry with the selected game type as a string
                    // (type 3). With tabs, a second entry is built from the selected tab.
                    case 2: {
                        int tabIndex = itemData != null ? 
                            tabBar.selectedIndex : 0;

                        FilterEntry[] entries;
                        if (itemData != null)
                            entries = new FilterEntry[2];
                        else
                            entries = new FilterEntry[1];

                        FilterParams gameTypeParams = new FilterParams();
                        gameTypeParams.stringValue = TableManager.selectedGameType;
                        entries[0] = new FilterEntry("gametype", gameTypeParams, 3, null, null);
                        
                        if (itemData != null) {
                            int selected = tabBar.selectedIndex;
                            String filterName = itemData.names[selected];
                            int filterType = itemData.ids[selected];
                            FilterParams tabParams = new FilterParams();
                            // The tab's type code picks which FilterParams field gets the item: 1
                            // Long, 2 Integer, 3 String, 4 Boolean; any other code leaves every
                            // field unset. Example: type 2 with item Integer 5 fills only intValue
                            // with 5.
                            switch (filterType) {
                                case 1:
                                    tabParams.longValue = (Long) itemData.items.elementAt(selected);
                                    break;
                                case 2:
                                    tabParams.intValue = (Integer) itemData.items.elementAt(selected);
                                    break;
                                case 3:
                                    tabParams.stringValue = (String) itemData.items.elementAt(selected);
                                    break;
                                case 4:
                                    tabParams.booleanValue = (Boolean) itemData.items.elementAt(selected);
                                    break;
                                default:
                                    break;
                            }
                            entries[1] = new FilterEntry(filterName, tabParams, filterType, null, null);
                        }

                        // Records which tab the request is for; it is 0 in single-list mode.
                        TableManager.setFilterRequestId(tabIndex);
                        
                        GameHistory.requestFiltered(new Integer(9), entries);
                    }
                    break;
                    case 3:
                        WindowManager.showWindow(WindowManager.createAndShow(106), true, 16, true);
                        break;
                }
            }
            break;
                        
            case 7: {
                UiLock.setLeftCommand(8);
                UiLock.setRightCommand(8);
            }
            break;
            
            // Event 8 closes this window.
            case 8: {
                WindowManager.closeWindow(getId(), true);
            }
            break;
            
            // Event 9 comes from a check box change: the new state is saved and the lists are
            // rebuilt.
            case 9: {
                if (target instanceof CheckBox) {
                    boolean checked = ((CheckBox) target).isChecked();
                    Settings.putBoolean(PrefKeys.filtersStore, "1.0.0",
                            "hidetables".concat("" + target.getId()), checked, true);
                    
                    // buildTabs(true) rebuilds every tab, including loaded ones, so the changed
                    // hide flags reach all of them while each keeps its active flag.
                    if (itemData != null)
                        buildTabs(true);
                    else
                        buildTableList();
                    
                }
            }
            break;
                        
            // Event 12 is a tab change; nothing happens while no panels exist.
            case 12: {
                if (tabPanels.size() == 0)
                    break;
                
                int tabIndex = tabBar.selectedIndex;

                // Only the selected panel stays visible.
                for (int i = 0; i < tabPanels.size(); i++) {
                    TableListPanel panel = (TableListPanel) tabPanels.elementAt(i);
                    panel.visible = i == tabIndex;
                }
                
                Logs.getLog().debug("ACTION_TAB_CHANGED: tabIndex = " + tabIndex);
                
                TableListPanel selectedPanel =
                        (TableListPanel) tabPanels.elementAt(tabIndex);
                
                Logs.getLog().debug("==================> Saving tab index: " + tabIndex);
                // The saved index is what the constructor, updateTableList and onShow use to pick
                // a tab.
                Settings.putInt(PrefKeys.tabsStore, "1.0.0", "tabselectedindex", tabIndex, true);
                
                // A panel that has not loaded yet triggers a new list request with the loading
                // status, but only once a list exists; otherwise its hint is refreshed.
                if (!selectedPanel.active && tables != null) {
                    setStatus("_loading");
                    Boolean activateTable = new Boolean(true);
                    
                    GameHistory.requestTableList(new Integer(9),
                                TableManager.getTableListFilters(), activateTable,
                                new Integer(TableManager.tlfVersion));
                }
                else
                    selectedPanel.refreshHint();
            }
            break;
        }
    }

    /**
     * Deactivates every panel and sets tables to null, so callbacks are ignored until the next
     * onShow requests the list again.
     */
    public final void clearTables() {
        GameHistory.clear();
        if (itemData != null) {
            for (int i = 0; i < tabPanels.size(); i++) {
                TableListPanel panel = (TableListPanel) tabPanels.elementAt(i);
                panel.setActive(false);
            }
        } else
            tableList.setActive(false);
        tables = null;
    }

    /**
     * Any Throwable from clearing is logged and swallowed, so destroy finishes.
     */
    protected final void onDestroy() {
        try {
            clearTables();
        } catch (Throwable e) {
            Logs.getLog().error("GamesListScreen.onDestroy(): " + e.toString());
            e.printStackTrace();
        }
    }
    
    /**
     * Keys 1, 2 and 5 press their buttons here and release them in onKeyReleased. Keys 3 and 4
     * flip a check box, which goes through event 9 like a click. All five keys count as handled
     * even when a button is skipped; other keys go to the base class.
     */
    public final boolean onKeyPressed(int key) {
        switch (key) {
            case Canvas.KEY_NUM1: {
                if (!TableManager.selectedGameType.equals("command"))
                    createButton.press();
            }
            return true;
            
            case Canvas.KEY_NUM2: {
                if (!TableManager.selectedGameType.equals("command"))
                    filterButton.press();
            }
            return true;

            case Canvas.KEY_NUM3: {
                hideFull.setChecked(!hideFull.isChecked());
            }
            return true;
            
            case Canvas.KEY_NUM4: {
                hideEmpty.setChecked(!hideEmpty.isChecked());
            }
            return true;            

            case Canvas.KEY_NUM5:
                playedButton.press();
                return true;
        }
        return super.onKeyPressed(key);
    }

    /**
     * Keys 3 and 4 are not handled on release and fall through to the base class.
     */
    public final boolean onKeyReleased(int key) {
        switch (key) {
            case Canvas.KEY_NUM1: {
                if (!TableManager.selectedGameType.equals("command"))
                createButton.release();
            }
            return true;
            
            case Canvas.KEY_NUM2: {
                if (!TableManager.selectedGameType.equals("command"))
                filterButton.release();
            }
            return true;

            case Canvas.KEY_NUM5:
                playedButton.release();
                return true;
        }
        return super.onKeyReleased(key);
    }
    
    /**
     * Does nothing before the label exists; otherwise the label text changes while holding the
     * lock from UiLock.getLock.
     */
    public final void setStatus(String msg) {
        if (statusLabel != null) {
            synchronized (UiLock.getLock()) {
                statusLabel.setLabel(msg);
            }
        }
    }

    /**
     * Runs the base class first, then reselects the saved tab. Any Throwable is logged and
     * swallowed so the screen still shows.
     */
    protected final void onShow(boolean firstTime) {
        super.onShow(firstTime);
        try {
            Logs.getLog().debug("====================> TableListScreen.onShow() ");

            if (itemData != null) {
                int defTabIndex = Settings.getInt(
                        PrefKeys.tabsStore, "1.0.0", "tabselectedindex", 0);
                Logs.getLog().debug("======> GameListScreen onShow: showing tab #" +
                        defTabIndex);
                tabBar.selectTab(defTabIndex);
            }

            // Creating the empty vector before the response arrives lets updateTableList append
            // into it and lets table events be recorded at once.
            if (tables == null) {
                tables = new Vector();
                setStatus("_loading");
                
                GameHistory.requestTableList(new Integer(9),
                        TableManager.getTableListFilters(), new Boolean(true), new Integer(TableManager.tlfVersion));
            }
        } catch (Throwable e) {
            Logs.getLog().error("GamesListScreen.onShow(): " + e.toString());
            e.printStackTrace();
        }
    }
}
