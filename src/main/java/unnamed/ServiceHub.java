package unnamed;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The client's server connection and service registry. connect() opens the socket on a thread of
 * its own, which then reads frames: service 0 is the hub's own control channel (service list,
 * service up/down, session id), every other id goes to the registered Service. A lost connection
 * is opened again while online play is wanted; the services then log in again by session.
 */
public final class ServiceHub implements Runnable {
   private static Network network;
   private static final Hashtable services = new Hashtable();
   private static final Vector stateListeners = new Vector();
   private static final Vector connectionListeners = new Vector();
   private static final Vector handlers = new Vector();
   private static volatile boolean wanted;
   private static volatile boolean reconnecting;
   private static boolean criticalUpdate;
   private static Thread thread;

   private ServiceHub() {
   }

   /** Called once at start-up: wires sign-in, the update check and the deferred window queue. */
   public static void init() {
      AuthenticateManager.register();
      UpdateManager.instance = new UpdateManager();
      addServiceStateListener(UpdateManager.instance);
      handlers.addElement(UpdateManager.instance);
      AuthenticateManager.addAuthListener(new TaskQueue());
   }

   /** "Online game": signs in (connecting first if needed) and opens the lobby. */
   public static synchronized void connect() {
      wanted = true;
      reconnecting = false;
      if(UserSession.isLoggedIn()) {
         showMainMenu();
      } else if(thread == null) {
         WindowManager.createScreen("_connecting", null);
         (thread = new Thread(new ServiceHub())).start();
      } else if(network != null) {
         RegistrationService.register();
      }
   }

   /** Leaves online play: closes the connection and stops reconnecting. */
   public static void disconnect() {
      wanted = false;
      Network current = network;
      if(current != null) {
         current.close();
      }
   }

   /** The connection thread: connects, reads until the socket closes, and connects again while wanted. */
   public final void run() {
      int failures = 0;
      while(true) {
         synchronized(ServiceHub.class) {
            if(!wanted) {
               thread = null;
               return;
            }
         }

         Network opened = null;
         try {
            opened = new Network(serverUrl());
         } catch (IOException e) {
            Logs.getLog().error("can't connect to " + serverUrl() + ": " + e);
         } catch (SecurityException e) {
            Logs.getLog().error("connection not allowed: " + e);
         }

         if(opened != null) {
            failures = 0;
            opened(opened);
            opened.run();
            closed(opened);
         } else if(wanted && ++failures > (reconnecting ? 5 : 0)) {
            wanted = false;
            synchronized(UiLock.getLock()) {
               if(reconnecting) {
                  WindowManager.showMainWindow();
               } else {
                  WindowManager.showDefaultWindow();
               }
               reconnecting = false;
               WindowManager.createMessageDialog("_err", "_noconnection", null);
            }
         }

         if(wanted) {
            try {
               Thread.sleep(2000L);
            } catch (InterruptedException e) {
            }
         }
      }
   }

   private static String serverUrl() {
      String host = property("server-host");
      String port = property("server-port");
      return "socket://" + (host == null ? "127.0.0.1" : host) + ":" + (port == null ? "7777" : port);
   }

   private static String property(String key) {
      String value = Logs.midlet == null ? null : Logs.midlet.getAppProperty(key);
      return value != null ? value : System.getProperty(key);
   }

   private static void opened(Network opened) {
      synchronized(UiLock.getLock()) {
         network = opened;
         for(java.util.Enumeration e = services.elements(); e.hasMoreElements(); ) {
            ((Service)e.nextElement()).connection = opened;
         }
         for(int i = 0; i < handlers.size(); ++i) {
            ((ServiceHandler)handlers.elementAt(i)).startService();
         }
         for(int i = 0; i < connectionListeners.size(); ++i) {
            ((ConnectionListener)connectionListeners.elementAt(i)).onConnectionOpened();
         }
      }
   }

   private static void closed(Network lost) {
      synchronized(UiLock.getLock()) {
         network = null;
         reconnecting = wanted;
         UserSession.setSessionToken(null);
         for(int i = 0; i < handlers.size(); ++i) {
            ((ServiceHandler)handlers.elementAt(i)).stopService();
         }
         for(int i = 0; i < connectionListeners.size(); ++i) {
            ((ConnectionListener)connectionListeners.elementAt(i)).onConnectionClosed();
         }
      }
   }

   /** Runs on the reader thread, under the UI lock, so services may update windows directly. */
   static void dispatch(Network from, int serviceId, byte[] body) throws ProtoException {
      synchronized(UiLock.getLock()) {
         if(from != network) {
            return;
         }

         if(serviceId != 0) {
            Service service = (Service)services.get(new Integer(serviceId));
            if(service != null) {
               service.receive(body);
            } else {
               Logs.getLog().error("no service registered for id " + serviceId);
            }
            return;
         }

         ProtoReader envelope = new ProtoReader(body);
         for(int tag = envelope.readTag(); tag != 0; tag = envelope.readTag()) {
            if((tag & 7) != 2) {
               envelope.skipField(tag);
               continue;
            }

            ProtoReader message = new ProtoReader(envelope.readBytes());
            Vector ids = new Vector();
            String text = null;
            for(int field = message.readTag(); field != 0; field = message.readTag()) {
               if(field == 8) {
                  ids.addElement(new Integer(message.readInt32()));
               } else if(field == 10) {
                  text = message.readString();
               } else {
                  message.skipField(field);
               }
            }

            int[] list = new int[ids.size()];
            for(int i = 0; i < list.length; ++i) {
               list[i] = ((Integer)ids.elementAt(i)).intValue();
            }

            switch(tag >>> 3) {
            case 1:
               onServiceList(list);
               break;
            case 2:
            case 3:
               for(int i = 0; i < list.length; ++i) {
                  setServiceState(list[i], tag >>> 3 == 2);
               }
               break;
            case 4:
               UserSession.setSessionToken(text);
            }
         }
      }
   }

   /**
    * Every listener learns the state of every listed service first (so AuthenticateManager knows
    * that sign-in is up), and only then gets the whole list, on which UpdateManager acts.
    */
   private static void onServiceList(int[] ids) {
      WindowManager.showDefaultWindow();
      for(int i = 0; i < ids.length; ++i) {
         for(int j = 0; j < stateListeners.size(); ++j) {
            ((ServiceStateListener)stateListeners.elementAt(j)).onServiceStateSet(ids[i]);
         }
      }
      for(int j = 0; j < stateListeners.size(); ++j) {
         ((ServiceStateListener)stateListeners.elementAt(j)).onServiceStates(ids);
      }
   }

   private static void setServiceState(int serviceId, boolean up) {
      for(int j = 0; j < stateListeners.size(); ++j) {
         ServiceStateListener listener = (ServiceStateListener)stateListeners.elementAt(j);
         if(up) {
            listener.onServiceStateSet(serviceId);
         } else {
            listener.onServiceStateClear(serviceId);
         }
      }

      Service service = (Service)services.get(new Integer(serviceId));
      if(!up && service != null && service.listener != null) {
         service.listener.onServiceLost();
      }
   }

   public static void addServiceStateListener(ServiceStateListener listener) {
      stateListeners.addElement(listener);
   }

   public static void addConnectionListener(ConnectionListener listener) {
      connectionListeners.addElement(listener);
   }

   public static Network getNetwork() {
      return network;
   }

   /** Replaces any service registered under the same id. */
   public static void registerService(int serviceId, Service service) {
      service.serviceId = serviceId;
      service.connection = network;
      services.put(new Integer(serviceId), service);
   }

   public static void unregisterService(Service service) {
      if(service != null && services.get(new Integer(service.serviceId)) == service) {
         services.remove(new Integer(service.serviceId));
      }
   }

   /**
    * After sign-in: opens the lobby (window 8) and then the windows asked for before sign-in. A
    * silent sign-in after a reconnect leaves the screen as it is.
    */
   public static void showMainMenu() {
      if(!reconnecting) {
         WindowManager.showWindow(WindowManager.createAndShow(8), true, WindowManager.MARGIN_SMALL, true);
      }
      reconnecting = false;
      TaskQueue.runAll();
   }

   /** Sign-in is not offered by the server: online play ends. */
   public static void showServiceError() {
      disconnect();
   }

   /** A refused critical update: no sign-in on this connection any more. */
   public static void setCriticalUpdate(boolean critical) {
      criticalUpdate = critical;
   }

   public static boolean isCriticalUpdate() {
      return criticalUpdate;
   }
}
