/*
 * Startup and a blocking debug screen. The protected constructor loads game history, installs
 * error reporting, reads the gallery image count from the "_mgamount" text and sizes renderers 3
 * and 4 to the default font. The public constructor shows a form with the given message and four
 * commands, waits on this object, which CommandHandler receives, and resumes the UI lock once
 * woken.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

public class Bootstrap {
   protected Bootstrap() {
      System.out.println("Bootstrap initialization...");
      GameHistory.load();
      ErrorReport.install();
      // Integer.parseInt throws NumberFormatException if the text is not a number.
      MessageGallery.imageCount = Integer.parseInt(Language.getText("_mgamount"));
      Renderers.get(3).setFontHeight(Font.getDefault().getHeight());
      Renderers.get(4).setFontHeight(Font.getDefault().getHeight());
      ErrorReport.init();
   }

   public Bootstrap(Display display, String message) {
      display.getCurrent();
      Form form = new Form("Debug");
      form.append(message);
      // Type 4 is Command.OK and type 1 Command.SCREEN; the last argument sets their priority
      // order.
      Command okCommand = new Command("OK", 4, 1);
      Command clearCommand = new Command("Clear", 1, 2);
      Command writeFileCommand = new Command("Write File", 1, 3);
      Command clearProfilingCommand = new Command("Clear Profiling Info", 1, 4);
      form.addCommand(okCommand);
      form.addCommand(clearCommand);
      form.addCommand(writeFileCommand);
      form.addCommand(clearProfilingCommand);
      form.setCommandListener(new CommandHandler(okCommand, this, clearCommand, form, writeFileCommand, clearProfilingCommand));
      try {
         synchronized(this) {
            // shown under the lock, so an OK chosen at once waits until this thread waits
            UiLock.show(form);
            this.wait();
         }
      } catch (Exception e) {
         // the debug screen simply closes when waiting fails
      }

      UiLock.resume();
   }
}
