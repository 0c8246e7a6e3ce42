/*
 * Supplies layout and content for six table-list columns: access icon, owner, bet or rating, time,
 * seats, and lock icon. Both icon columns draw from sprite 23 and are as wide as that sprite.
 * describeTable builds the status text for a selected table from its seated player names and
 * minimum player count.
 */
package unnamed;

/**
 * Creates the standard columns to display properties of tables in
 * the table panel
 */
public class TableRowFactory {
  public int colWidth;
  private Sprite sprite;
  /**
   * Private and only read in this class, so every column offset and width passed to the grid is 0.
   */
  private int[] columnXs = {0, 0, 0, 0, 0, 0};
  private int[] columnWidths = {0, 0, 0, 0, 0, 0};

  public TableRowFactory() {
    sprite = Resources.loadSprite(23);
    colWidth = sprite.getWidth();
  }

  public int[] columnBounds() {
    // Columns 0 and 5 take the sprite width; the negative entries are Grid width specs.
    return new int[]{colWidth, -20, -200, -200, -201, colWidth};
  }

  public int getColumnX(int index) {
    return columnXs[index];
  }

  public int getColumnWidth(int index) {
    return columnWidths[index];
  }

  public static int[] newFilledArray(int len) {
    int[] res = new int[len];
    for (int i = 0; i < res.length; i++) {
      res[i] = -201;
    }
    return res;
  }

  public static Label makeLabel(Font font, String text) {
    Label label = new Label(text);
    label.setFont(font);
    return label;
  }

  public Field makeHeader(int columnIndex) {
    Font font = Resources.getFont(0);
    Label res = null;
    // Columns 0 and 5 have no case and return null.
    switch (columnIndex) {
      case 1:
        res = makeLabel(font, "_owner");
        break;
      case 2:
        // The header reads "_bet" or "_rating" depending on TableManager.isValidGameType.
        if (TableManager.isValidGameType()) {
          res = makeLabel(font, "_bet");
        }
        else {
          res = makeLabel(font, "_rating");
        }
        break;
      case 3:
        res = makeLabel(font, "_time");
        break;
      case 4:
        res = makeLabel(font, "_players");
        break;
    }
    return res;
  }

  public String describeTable(TableJoinInfo table) {
    StringBuffer playersLabel = new StringBuffer();
    StringBuffer names = new StringBuffer();
    int k = 0;

    for (int i = 0; i < table.seats.length; i++) {
      // Seats without a player or a name are skipped; names are joined with spaces and trimmed, so
      // players "a" and "b" give "_players: a b".
      if (table.seats[i].player == null ||
          table.seats[i].player.name == null ||
          table.seats[i].player.name.length() <= 0) {
        continue;
      }
      names.append(table.seats[i].player.name);
      names.append(" ");
      k++;
    }

    if (k == 0) {
      playersLabel.append("_empty");
    }
    else {
      playersLabel.append("_players: ");
      playersLabel.append(names.toString().trim());
    }

    Integer minplayers = Props.getIntParam(table.params, "minplayers");
    // The minplayers part is added only when the table has that parameter.
    if (minplayers != null) {
      playersLabel.append("; _minplayers: " + minplayers);
    }

    return playersLabel.toString();
  }

  public Field makeCellFor(TableJoinInfo table, int columnIndex) {
    String info = "";
    Label cell = new Label((byte) 0);
    cell.setFont(Resources.getFont(1));
    cell.setAlign(6);
    IconLabel icon = null;
    switch (columnIndex) {
      case 0:
        icon = new IconLabel(sprite);
        icon.setAlign(6);
        icon.setIcon(0);
        // Icon 0 is the default; "protected" uses icon 2, "invited" uses icon 1, and any other
        // value keeps 0.
        String access = Props.getStringParam(table.params, "access");
        if (access != null) {
          if (access.equals("protected")) {
            icon.setIcon(2);
          }
          else if (access.equals("invited")) {
            icon.setIcon(1);
          }
        }
        return icon;
      case 1:
        cell.setLabel(table.ownerName);
        break;
      case 2:
        String gametype = Props.getGameType(table.params);
        // "rating" shows minrating and "jagmoney" or "chips" show stake, with "ERROR" when the
        // value is missing; "ordinary" shows "-" and any other type leaves the cell empty.
        if (gametype.equals("rating")) {
          Integer minrating = Props.getIntParam(table.params, "minrating");
          if (minrating != null) {
            info = String.valueOf(minrating.intValue());
          }
          else {
            info = "ERROR";
          }

        }  else if (gametype.equals("jagmoney") || gametype.equals("chips")) {
          Integer stake = Props.getIntParam(table.params, "stake");
          if (stake != null) {
            info = String.valueOf(stake.intValue());
          }
          else {
            info = "ERROR";
          }

        }  else if (gametype.equals("ordinary")) {
          info = "-";
        }
        cell.setLabel(info);
        break;
      case 3:
        String time = Props.formatTime(table.params);
        cell.setLabel(time);
        break;
      case 4:
        // Shows free seats over capacity, so maxPlayers 6 with curPlayers 4 gives "2/6".
        cell.setLabel((table.maxPlayers.intValue() - table.curPlayers.intValue()) +
                      "/" + table.maxPlayers);
        break;
      case 5:
        icon = new IconLabel(sprite);
        icon.setAlign(6);
        // Locked tables use icon 3, open ones icon 4.
        if (table.locked) {
          icon.setIcon(3);
        }
        else {
          icon.setIcon(4);
        }
        return icon;
    }
    return cell;
  }

}
