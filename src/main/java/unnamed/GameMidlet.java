/*
 * The game side of the client: makes windows for window codes, opens local and network tables, and
 * describes table settings. createWindow tries the current table code first (GameView), then codes
 * 800 and 4094, then the shell menus from ExitPrompt, then the superclass, and gives each window
 * this as handler. loadGame and openTable both add a table through TableManager, read the new
 * current table code, make or reuse the GameView for that code and pass it the logic through
 * setGameState. describeTable and getFilterTabs share the gtype mapping, where 1 is "_rn" and 2 is
 * "_bg".
 */
package unnamed;

import java.util.Vector;

public final class GameMidlet extends ClientProxy implements ItemListener {
   public GameMidlet() {
      // TableManager gets the log here, before any window or table is made.
      TableManager.initialize(Logs.getLog());
   }

   public final GalleryScreen createWindow(int windowCode) {
      GalleryScreen window = null;
      GameLogic logic = (GameLogic)TableManager.getCurrentTable();
      // Checked before the switch, so the table's code always yields a GameView even if it matches
      // a menu id.
      if(windowCode == TableManager.getCurrentTableCode()) {
         Logs.getLog().log("creating gameCanvas window...");
         Sound.setSoftKeyMode(-11); // the table's soft keys, whatever dialog was built last
         window = new GameView(Logs.getLog(), logic);
      } else {
         String boardKey;
         switch(windowCode) {
         case 800:
            // With no table or a table that is not ready, 800 returns null without trying the
            // superclass.
            if(logic != null && logic.isReady()) {
               // gameType 1 gives "_rn"; any other value gives "_bg".
               boardKey = logic.gameType == 1?"_rn":"_bg";
               window = new BoardScreen(360, 597, boardKey, logic);
            }
            break;
         case 4094:
            window = new OptionsMenu();
            break;
         default:
            // Null from createMenu means the code is not a shell menu, so the superclass gets the
            // code.
            window = ExitPrompt.createMenu(this, windowCode);
            if(window == null) {
               window = super.createWindow(windowCode);
            }
         }
      }

      if(window != null) {
         window.setHandler(this);
      }

      return window;
   }

   /**
    * Events from the windows this handler is set on are ignored.
    */
   public final void onEvent(int eventType, Field source, Field target) {
   }

   /** Menu items of the shell's menus (main menu 0 and its sub-menus) are ExitPrompt's. */
   public final void openItem(int id) {
      ExitPrompt.openItem(this, id);
   }

   /**
    * kind 1 or 4 comes from the shell menus (vs the phone or hot seat); no join info is passed for
    * local tables, and a notice follows only when params are given.
    */
   public final void loadGame(int kind, TableParams params) {
      GameLogic logic = (GameLogic)TableManager.addTable(Logs.getLog(), kind, null, params);
      int tableCode = TableManager.getCurrentTableCode();
      // The table code serves as both window id and code, which routes createWindow to its
      // GameView branch.
      GameView view = (GameView)WindowManager.createWindow(tableCode, tableCode);
      WindowManager.showWindow(view, true, 16, false);
      view.setGameState(logic);
      if(params != null) {
         WindowManager.showNotice("_info", "_wasload", -1, 2000);
      }
   }

   public final Table createTable(Loggable logger, int gameKind, TableJoinInfo joinInfo, TableParams params) {
      return new GameLogic(logger, gameKind, joinInfo, params);
   }

   /**
    * An existing view for the table code is reused and linked to the new logic; otherwise one is
    * created. It is shown only while no session restore runs, but always receives the logic
    * state.
    */
   public final Table openTable(TableJoinInfo joinInfo, TableParams params) {
      // Kind 2 is the network table, joined with the server's join info.
      GameLogic logic = (GameLogic)TableManager.addTable(Logs.getLog(), 2, joinInfo, params);
      Logs.getLog().log("midletGameLogic = " + logic);
      int tableCode = TableManager.getCurrentTableCode();
      GameView view;
      if((view = (GameView)WindowManager.getWindow(tableCode)) == null) {
         view = (GameView)WindowManager.createWindow(tableCode, tableCode);
      } else {
         logic.view = view;
      }

      Logs.getLog().log("gameCanvas = " + view);
      if(!GameHistory.isRestoring()) {
         WindowManager.showWindow(view, true, 16, false);
      }

      // The state is passed even when the view was not shown during a session restore.
      view.setGameState(logic);
      if(logic.myPlace != -1) logic.onSitDown(logic.getSeat(logic.myPlace)); // a place kept on (re-)entry turns the board as sitting down does
      return logic;
   }

   public final String describeTable(TableJoinInfo joinInfo) {
      StringBuffer description = new StringBuffer();
      description.append(" _in ");
      // gtype must be an Integer in params; values other than 1 and 2 add no game name.
      switch(((Integer)Props.getValue(joinInfo.params, "gtype")).intValue()) {
      case 1:
         description.append("_rn");
         break;
      case 2:
         description.append("_bg");
      }

      Integer matchTo;
      // For example gtype 2, a target of 5 and no doubling entry give " _in _bg, _matchto 5
      // _withdoubling." followed by the description.
      if((matchTo = Props.getTarget(joinInfo.params)) != null && matchTo.intValue() > 0) {
         description.append(", _matchto " + matchTo);
      }

      Boolean doubling;
      // A missing doubling entry counts as doubling on.
      if((doubling = Props.getBoolean(joinInfo.params, "doubling")) != null? doubling.booleanValue():true) {
         description.append(" _withdoubling");
      } else {
         description.append(" _withoutdoubling");
      }

      description.append(". " + Props.getDescription(joinInfo.params) + ".");
      Integer bet;
      // The stake line is added only when a stake exists, with the currency from the same params.
      if((bet = Props.getStake(joinInfo.params)) != null) {
         description.append("\n _bet: " + bet + " " + Table.getCurrency(joinInfo.params) + ".");
      }

      description.append("\n\n");
      return description.toString();
   }

   public final ItemData getFilterTabs() {
      // Two filter entries named "gtype" with id 2; item values 2 and 1 pair by position with the
      // "_bg" and "_rn" texts.
      ItemData settings = new ItemData();
      settings.names = new String[2];
      settings.ids = new int[2];

      for(int i = 0; i < 2; ++i) {
         settings.names[i] = "gtype";
         settings.ids[i] = 2;
      }

      settings.items.addElement(new Integer(2));
      settings.items.addElement(new Integer(1));
      settings.extraItems = new Vector();
      (settings.extraItems).addElement(Language.getText("_bg"));
      (settings.extraItems).addElement(Language.getText("_rn"));

      return settings;
   }
}
