/*
 * Handles LCDUI command presses by comparing the pressed Command by reference with the commands
 * given to the constructor. One wakes every thread waiting on the shared monitor. One empties the
 * log's entry list and the form. One appends the text returned by the log's saveToFile to the
 * form. Other commands do nothing.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

final public class CommandHandler implements CommandListener {
  private final Command notifyCommand;
  private final Object monitor;
  private final Command clearCommand;
  private final Form form;
  private final Command logCommand;
  private final Command exitCommand;

  public CommandHandler(Command notifyCommand, Object monitor, Command clearCommand, Form form, Command logCommand, Command exitCommand) {
    this.notifyCommand = notifyCommand;
    this.monitor = monitor;
    this.clearCommand = clearCommand;
    this.form = form;
    this.logCommand = logCommand;
    this.exitCommand = exitCommand;
  }

  public final void commandAction(Command command, Displayable displayable) {
    if (command == notifyCommand) {
      // notifyAll is only legal while this thread holds the monitor's lock; outside the
      // synchronized block it throws IllegalMonitorStateException.
      synchronized (monitor) {
        monitor.notifyAll();
      }
    } else if (command == clearCommand) {
      // Logs.getLog() must return a Log here, or the cast throws.
      Log diagnostics = ((Log) Logs.getLog());
      diagnostics.entries.removeAllElements();
      form.deleteAll();
    } else if (command == logCommand) {
      Log diagnostics = ((Log) Logs.getLog());
      form.append(diagnostics.saveToFile("log.txt"));
    }
  }
}
