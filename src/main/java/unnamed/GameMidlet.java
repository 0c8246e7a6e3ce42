package unnamed;

import java.util.Vector;

public final class GameMidlet extends ClientProxy implements EventHandler {
   public GameMidlet() {
      TableManager.initialize(Logs.get());
   }

   /**
    * The current table's code always gives a new game view. Code 800 gives a board screen only
    * when the logic is ready, otherwise null. Every window created here gets this object as
    * handler.
    */
   public final GalleryScreen createWindow(int windowCode) {
      GalleryScreen window = null;
      GameLogic logic = (GameLogic)TableManager.getCurrentTable();
      if(windowCode == TableManager.getCurrentTableCode()) {
         Logs.get().log("creating gameCanvas window...");
         window = new GameView(Logs.get(), logic);
      } else {
         String boardKey;
         switch(windowCode) {
         case 800:
            if(logic.isReady()) {
               // Game type 1 selects the _rn key, and any other type uses _bg.
               boardKey = logic.gameType == 1?"_rn":"_bg";
               window = new BoardScreen(360, 597, boardKey, logic);
            }
            break;
         case 4094:
            window = new OptionsMenu();
            break;
         default:
            window = super.createWindow(windowCode);
         }
      }

      if(window != null) {
         window.setHandler(this);
      }

      return window;
   }

   public final void onEvent(int eventType, Field source, Field target) {
   }

   /**
    * Adds a table without join info, then shows its view before binding the logic and showing the
    * loaded notice.
    */
   public final void startGame(TableParams params) {
      GameLogic logic = (GameLogic)TableManager.addTable(Logs.get(), null, params);
      int tableCode = TableManager.getCurrentTableCode();
      GameView view = (GameView)WindowManager.createWindow(tableCode, tableCode);
      WindowManager.showWindow(view, true, 16, false);
      view.setGameState(logic);
      view.showNotice("_info", "_wasload", -1, 2000);
   }

   /**
    * gameKind is not used, and the constructor always receives 2.
    */
   public final Table createGameLogic(Loggable logger, int gameKind, TableJoinInfo joinInfo, TableParams params) {
      return new GameLogic(logger, 2, joinInfo, params);
   }

   /**
    * An existing view for the table code is reused and linked to the new logic; otherwise one is
    * created. It is shown only while game history is disabled, but always receives the logic
    * state.
    */
   public final Table resumeGame(TableJoinInfo joinInfo, TableParams params) {
      GameLogic logic = (GameLogic)TableManager.addTable(Logs.get(), joinInfo, params);
      Logs.get().log("midletGameLogic = " + logic);
      int tableCode = TableManager.getCurrentTableCode();
      GameView view;
      if((view = (GameView)WindowManager.getWindow(tableCode)) == null) {
         view = (GameView)WindowManager.createWindow(tableCode, tableCode);
      } else {
         logic.view = view;
      }

      Logs.get().log("gameCanvas = " + view);
      if(!GameHistory.isEnabled()) {
         WindowManager.showWindow(view, true, 16, false);
      }

      view.setGameState(logic);
      return logic;
   }

   public final String describeGame(TableJoinInfo joinInfo) {
      StringBuffer description = new StringBuffer();
      description.append(" _in ");
      // gtype must be present as an Integer, or unboxing throws. Values other than 1 and 2 add no
      // game name.
      switch(((Integer)Props.getValue(joinInfo.props, "gtype")).intValue()) {
      case 1:
         description.append("_rn");
         break;
      case 2:
         description.append("_bg");
      }

      Integer matchTo;
      if((matchTo = Props.getMatchTo(joinInfo.props)) != null && matchTo.intValue() > 0) {
         description.append(", _matchto " + matchTo);
      }

      Boolean doubling;
      // A missing doubling flag counts as doubling on.
      if((doubling = Props.getBoolean(joinInfo.props, "doubling")) != null? doubling.booleanValue():true) {
         description.append(" _withdoubling");
      } else {
         description.append(" _withoutdoubling");
      }

      description.append(". " + Props.getDescription(joinInfo.props) + ".");
      Integer bet;
      // The bet line is added only when a bet exists; a bet of 50 gives "\n _bet: 50 <currency>.".
      if((bet = Props.getBet(joinInfo.props)) != null) {
         description.append("\n _bet: " + bet + " " + Table.getCurrency(joinInfo.props) + ".");
      }

      description.append("\n\n");
      return description.toString();
   }

   /**
    * Two entries, both gtype with id 2. Item values 2 and 1 line up with labels _bg and _rn in
    * that order.
    */
   public final ItemData createVipSettings() {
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
      (settings.extraItems).addElement(Strings.translate("_bg"));
      (settings.extraItems).addElement(Strings.translate("_rn"));

      return settings;
   }
}
