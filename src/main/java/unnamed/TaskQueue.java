package unnamed;

import java.util.Vector;

/**
 * Work that needs a signed-in user. Posting starts online play; the tasks run after sign-in has
 * opened the lobby, and are dropped when sign-in fails.
 */
public final class TaskQueue implements AuthListener {
   private static final Vector tasks = new Vector();

   public static void post(Runnable task) {
      tasks.addElement(task);
      ServiceHub.connect();
   }

   static void runAll() {
      while(!tasks.isEmpty()) {
         Runnable task = (Runnable)tasks.elementAt(0);
         tasks.removeElementAt(0);
         task.run();
      }
   }

   public final void onLoginError(int errorCode) {
      tasks.removeAllElements();
   }

   public final void onLoggedIn() {
   }
}
