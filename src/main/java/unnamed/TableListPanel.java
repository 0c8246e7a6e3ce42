/*
 * Keeps a sorted Vector of TableJoinInfo entries that pass this panel's filter, alongside a Grid
 * whose rows mirror that vector index by index, so every add or remove updates both together. The
 * filter can drop empty or full tables and, when filterKey is set, keeps only tables whose value
 * under that key equals filterValue. Grid events open a table with command 10, or with command 11
 * select one whose description becomes the list screen's status while visible is true. updateTable
 * lets later updates insert, refresh or drop rows.
 */
package unnamed;

import java.util.Vector;

public final class TableListPanel implements ItemListener {

  // generic fields
  private String filterKey;
  private Object filterValue;
  private boolean excludeEmpty;
  private boolean excludeFull;

  // table interaction stuff
  private Vector tables;
  private TableListScreen listScreen;
  private TableRowFactory rowFactory;
  public Grid tableGrid;
  /**
   * Table id of the selected row, or -1 before any selection; cells carry table ids as their Field
   * ids.
   */
  private int selectedId = -1;

  public boolean active;
  public boolean visible = false;

  public TableListPanel(Vector tables,
                        boolean excludeEmpty, boolean excludeFull,
                        String filterKey, Object filterValue,
                        TableListScreen listScreen, boolean active) {
    this.excludeEmpty = excludeEmpty;
    this.excludeFull = excludeFull;
    this.filterKey = filterKey;
    this.filterValue = filterValue;
    this.listScreen = listScreen;

    // Runs before tables is assigned, so the null check skips its clearing loop here.
    setActive(active);

    this.tables = new Vector();
    if (tables != null) {
      for (int i = 0; i < tables.size(); i++) {
        TableJoinInfo info = (TableJoinInfo) tables.elementAt(i);
        if (matchesFilter(info)) {
          this.tables.addElement(info);
        }
      }
    }

    // Sorted once here; addTable later uses the same call to find the insert position for a new
    // table.
    ClientProxy.sort(this.tables, null);

    this.rowFactory = new TableRowFactory();
    buildTable();
  }

  private boolean matchesFilter(TableJoinInfo info) {
    if (excludeEmpty && info.curPlayers.intValue() == 0) {
      return false;
    }
    // With excludeFull, a table with curPlayers 4 and maxPlayers 4 is rejected.
    if (excludeFull && info.curPlayers.intValue() == info.maxPlayers.intValue()) {
      return false;
    }
    if (filterKey == null) {
      return true;
    }
    Object value = Props.getValue(info.params, filterKey);
    // Fallback when Props has no value: the first typed entry with that name supplies the value
    // for types 1 to 4, and any other type or no matching entry rejects the table.
    if (value == null) {
      // look the key up among the table's typed entries
      FilterEntry entry = null;
      if (info.params != null && info.params.entries != null) {
        for (int i = 0; i < info.params.entries.length; i++) {
          if (info.params.entries[i].name.equals(filterKey)) {
            entry = info.params.entries[i];
            break;
          }
        }
      }
      if (entry != null) {
        switch (entry.type) {
          case 1:
            value = entry.value.longValue;
            break;
          case 2:
            value = entry.value.intValue;
            break;
          case 3:
            value = entry.value.stringValue;
            break;
          case 4:
            value = entry.value.booleanValue;
            break;
          default:
            value = null;
            break;
        }
      }
      if (value == null) {
        return false;
      }
    }
    // Uses equals, so the extracted value and filterValue must be equal objects of the same class.
    if (filterKey != null && !value.equals(filterValue)) {
      return false;
    }
    return true;
  }

  private Grid buildTable() {
    // Each row gets the -201 height spec from newFilledArray, and each cell is tagged with its
    // table id through makeCell.
    this.tableGrid = new Grid(rowFactory.columnBounds(),
                          TableRowFactory.newFilledArray(tables.size()));
    tableGrid.enableScroll();
    tableGrid.enableBorder();
    tableGrid.setRowHeight(2 * Dimensions.getRowHeight() / 3);
    tableGrid.enableHeader();
    tableGrid.setBackground(0x103958);
    tableGrid.model.motionFrozen = true;
    tableGrid.setListener(this);
    int columnCount = tableGrid.getColumnCount();
    int rowCount = tableGrid.getRowCount();
    for (int i = 0; i < columnCount; i++) {
      int bounds = rowFactory.getColumnX(i);
      int colWidth = rowFactory.getColumnWidth(i);
      tableGrid.setRowHeader(rowFactory.makeHeader(i), i);
      tableGrid.header.setColumnBounds(i, 0, bounds, 0, colWidth, 0);
      tableGrid.model.setColumnBounds(i, 0, bounds, 0, colWidth, 0);
      tableGrid.setRowColor(i, 0xB3C8DE);
      for (int j = 0; j < rowCount; j++) {
        tableGrid.setCell(makeCell(i, (TableJoinInfo) tables.elementAt(j)), i, j);
        tableGrid.setBounds(i, j, bounds, 0, colWidth);
      }
    }
    UrlListener.refreshAll(tableGrid);
    tableGrid.setSelectable(true);
    tableGrid.doLayout();
    tableGrid.setFocusable(true);
    return tableGrid;
  }

  private void removeRow(int index) {
    Logs.getLog().debug("==================> removing table " + index);
    // The vector and the grid row are removed at the same index to keep them aligned; an emptied
    // list clears the status through updateHint.
    tables.removeElementAt(index);
    tableGrid.removeRow(index);
    if (tables.size() == 0) {
      updateHint(-1);
    }
  }

  public final void removeTable(TableJoinInfo info) {
    int idx = tables.indexOf(info);
    if (idx != -1) {
      removeRow(idx);
    }
  }

  /**
   * A new matching table is inserted in sorted order, a known table that still matches is
   * refreshed in place, and a known table that no longer matches is removed. A new table that does
   * not match is ignored.
   */
  public final void updateTable(TableJoinInfo info) {
    int tableIndex = tables.indexOf(info);
    if (tableIndex == -1) {
      if (matchesFilter(info)) {
        tables.addElement(info);
        addTable(info);
        return;
      }
    }
    else {
      if (matchesFilter(info)) {
        for (int colIndex = 0; colIndex < tableGrid.getColumnCount(); colIndex++) {
          tableGrid.setCell(makeCell(colIndex, info), colIndex, tableIndex);
          tableGrid.setBounds(colIndex, tableIndex, rowFactory.getColumnX(colIndex), 0,
                              rowFactory.getColumnWidth(colIndex));
        }
        refreshHint();
        return;
      }
      else {
        removeRow(tableIndex);
      }
    }

  }

  private void addTable(TableJoinInfo info) {
    // the list is sorted, so the table's position is its row index
    int index = ClientProxy.sort(tables, info);
    // The row model insert uses the same -201 height spec as newFilledArray, offset by one from
    // the cell index.
    tableGrid.model.insert(index + 1, -201);
    Logs.getLog().debug("==================> added row " + index);
    for (int i = 0; i < tableGrid.getColumnCount(); i++) {
      tableGrid.setCell(makeCell(i, info), i, index);
      tableGrid.setBounds(i, index, rowFactory.getColumnX(i), 0,
                          rowFactory.getColumnWidth(i));
    }
    UrlListener.refreshRow(tableGrid, index);
  }

  public final void onEvent(int commandId, Field sender, Field data) {
    switch (commandId) {
    case 10:
      // Cell ids are table ids, so the event's field maps straight back to a TableJoinInfo.
      int id = data.getId();
      TableJoinInfo info = findTable(id);
      if (info != null) {
        TableCancelListener adapter = new TableCancelListener(id);
        GameHistory.enterTable(info.tableId, "", null, true, adapter);
      }
      break;
    case 11:
      // Repeated events on the already selected row do not recompute the hint.
      if (data.getId() != selectedId) {
        selectedId = data.getId();
        updateHint(selectedId);
      }
      break;
    }
  }

  /**
   * Linear scan by table id; a miss logs an error and returns null, which every caller checks.
   */
  private TableJoinInfo findTable(int tableHash) {
    for (int i = 0; i < tables.size(); i++) {
      TableJoinInfo info = (TableJoinInfo) tables.elementAt(i);
      if (info.tableId.intValue() == tableHash) {
        return info;
      }
    }
    Logs.getLog().error("Can't find table info with hashCode " + tableHash);
    return null;
  }

  /**
   * The hint is only shown while visible; an empty list clears the status, and an unknown id
   * leaves it unchanged.
   */
  private void updateHint(int id) {
    if (!visible) {
      return;
    }
    if (tables.isEmpty()) {
      listScreen.setStatus("");
      return;
    }
    Logs.getLog().debug("Updating hint from table hash code " + id);
    TableJoinInfo info = findTable(id);
    if (info != null) {
      String label = rowFactory.describeTable(info);
      Logs.getLog().debug("set label: " + label);
      listScreen.setStatus(label);
    }
  }

  public final void refreshHint() {
    updateHint(selectedId);
  }

  private Field makeCell(int columnIndex, TableJoinInfo table) {
    Field res = rowFactory.makeCellFor(table, columnIndex);
    res.setId(table.tableId.intValue());
    return res;
  }

  /**
   * Deactivating empties the vector and grid row by row through removeRow; reactivating does not
   * refill them.
   */
  public final void setActive(boolean active) {
    this.active = active;
    if (!active && tables != null) {
      while (tables.size() > 0) {
        removeRow(0);
      }
    }
  }

}
