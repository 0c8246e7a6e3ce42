/*
 * Shows a dialog listing a table's stake and limit, read from its parameters, in two label
 * columns. A command event either buys in at the table's "minbuyin" value or removes the player
 * from the table and closes the dialog. The dialog is sized to its content, grown by 43, and
 * placed so its bottom edge sits at y 640.
 */
package unnamed;

public final class BuyInPanel extends GalleryScreen {

	  protected final void onSelect(int step) {
	  }
	
	  private TableJoinInfo tableInfo;

	  public BuyInPanel(TableJoinInfo tableInfo) {
	    this.tableInfo = tableInfo;
	    font = Resources.getFont(1);

	    int columns = 2;
	    int[] widths = new int[columns];
	    for (int i = 0; i < columns; i++) {
	      // Both columns get the same negative width spec, -50, so they are laid out alike.
	      widths[i] = -50;
	    }
	    Grid grid = new Grid(widths, new int[0]);
	    grid.init();
	    grid.setBackground(0);
	    grid.setRowHeight(2 * font.getHeight());

	    int row = 0;
	    grid.nextRow();
	    addRow(grid, row, 0, "_bet");
	    addRow(grid, row, 1, Props.getStake(this.tableInfo.params).intValue() + "");

	    row++;
	    grid.nextRow();
	    addRow(grid, row, 0, "_limit");
	    addRow(grid, row, 1, Props.getLimit(this.tableInfo.params)+"");

	    Sound.setSoftKeyMode(-11);
	    setContent(grid, "_getmoney", 109, -11, true);
	    layoutDialog();
	    fitContent();

	    setHeight(getHeight() + 43);
	    // Uses the height after the +43 growth, so the whole dialog stays above y 640.
	    setPosition(0, 640 - getHeight());
	  }

	  private static void addRow(Grid pane, int row, int column, String text) {
	    Label label = new Label(text);
	    // Column 0 holds the caption and column 1 the value, each with its own alignment; only
	    // captions get 5-pixel padding.
	    label.setAlign(column == 0 ? 6 : 3);

	    pane.setCell(label, column, row);
	    if (column == 0) {
	      pane.getCell(column, row).setPadding(5, 5, 5, 5);
	    }
	    // Row colours alternate by parity: row 0 gets 0x4882A4 and row 1 gets 0x225D7E.
	    int color = (row & 1) == 0 ? 0x4882A4 : 0x225D7E;
	    pane.setColor(column, row, color);
	  }
	  public final void onEvent(int commandId, Field sender, Field data) {
		  switch (commandId) {
		  case 0x07:
			  GameHistory.buyIn(this.tableInfo.tableId, Props.getIntParam(this.tableInfo.params, "minbuyin"));
			  break;
		  case 0x08:
			  GameHistory.removePlayerFromTable(this.tableInfo.tableId);
			  dismiss(0);
			  break;
		  }
  }
}
