package unnamed;

import javax.microedition.lcdui.Display;

/**
 * Screen that asks for confirmation before leaving the game and exits once the answer comes back
 * from the dialog with id 9.
 */
final class ExitPrompt extends GalleryScreen {
   private boolean pending;
   private final boolean closing;
   private final Sound owner;

   ExitPrompt(Sound owner) {
      this.owner = owner;
      this.closing = false;
      this.pending = false;
   }

   public final void setBackgroundImage(Sprite sprite) {
   }

   public final void onEvent(int eventType, Field source, Field target) {
      switch(eventType) {
      case 2:
         GalleryScreen screen;
         // Exits only for the window with id 9 when its kind field is 1, or when that field is 2
         // and its getFocusedId() returns 1.
         if((screen = (GalleryScreen)target).getId() == 9 && (screen.commandId == 1 || screen.commandId == 2 && screen.getFocusedId() == 1)) {
            Logs.exit();
         }
         break;
      case 7:
         if(this.pending) {
            this.showExitPrompt();
            return;
         }

         this.selectItem(this.getFocusedId());
         return;
      case 8:
         if(this.pending) {
            this.selectItem(this.getFocusedId());
            return;
         }

         this.showExitPrompt();
      }

   }

   protected final void onSelect(int value) {
      this.owner.openItem(value);
   }

   /**
    * With id 0 a confirmation dialog is shown. Any other id closes the window with that id
    * instead.
    */
   private void showExitPrompt() {
      if(this.getId() == 0) {
         WindowManager.createDialog("_exitgamehdr", "_exitgamemsg", new String[]{"_no", "_yes"}, new int[]{0, 1}, this, false, 2, 0, -11, 0, 9);
      } else {
         WindowManager.closeWindow(this.getId(), true);
      }
   }

   /**
    * The shell's windows: the main menu (0), the game type menus (20 vs phone, 30 hot seat), the
    * help menu (40), help and about texts, the gallery, the site prompt and the backlight form.
    * Null for any other id.
    */
   static GalleryScreen createMenu(ClientProxy owner, int id) {
      switch(id) {
      case 0:
         return menu(owner, "_mainmenu", new String[]{"_onlinegame", "_vsphone", "_hotseat", "_loadgame", "_lght", "_help", "_about", "_moregames", "_visitsite", "_invfriendcapt", "_debuglog"},
               new int[]{1, 20, 30, 131, 350, 40, 46, 140, 150, 230, 90}, 0);
      case 20:
      case 30:
         return menu(owner, "_choosegame", new String[]{"_bg", "_rn"}, new int[]{id * 10 + 1, id * 10 + 2}, id);
      case 40:
         return menu(owner, "_help", new String[]{"_inetgame", "_helpbt", "_gamecnvts", "_cntrl"}, new int[]{57, 58, 59, 60}, 40);
      case 46:
      case 57:
      case 58:
      case 59:
      case 60:
         return new HelpScreen(id);
      case 140:
         return new MessageGallery();
      case 150:
         return new PromptScreen(150, 0);
      case 350:
         return new LightSettingsScreen();
      }
      return null;
   }

   /** A menu whose item presses come back to owner.openItem(item id); rows as renderer 3 says. */
   private static ExitPrompt menu(ClientProxy owner, String title, String[] items, int[] ids, int windowId) {
      ExitPrompt menu = new ExitPrompt(owner);
      Sound.setSoftKeyMode(-11);
      Padding panel = Sound.createPadding();
      for(int i = 0; i < items.length; ++i) {
         Field item = owner.createSlotItem(items[i], ids[i], true);
         item.setHeight(Renderers.get(3).getRowHeight());
         panel.add(item);
      }
      menu.setContent(panel, title, windowId, -11, true);
      return menu;
   }

   /**
    * A shell menu item: 1 goes online, x01/x02 start a local backgammon/long nardy game (vs the
    * phone from menu 20, hot seat from menu 30), 90 shows the log; other ids open their window.
    */
   static void openItem(ClientProxy owner, int id) {
      switch(id) {
      case 1:
         ServiceHub.connect();
         return;
      case 201:
      case 202:
      case 301:
      case 302:
         Settings.putInt(PrefKeys.GAME_PREFS, "1.0.0", "gtype", id % 10 == 1 ? 2 : 1, true);
         WindowManager.closeWindow(id / 10, false);
         owner.loadGame(id / 100 == 2 ? 1 : 4, null);
         return;
      case 90:
         // the debug form blocks its thread until OK
         new Thread() {
            public void run() {
               new Bootstrap(Display.getDisplay(Logs.midlet), Logs.getLog().toString());
            }
         }.start();
         return;
      }
      WindowManager.showWindow(WindowManager.createAndShow(id), true, WindowManager.MARGIN_SMALL, true);
   }
}
