// STAND-IN: part of the stand-in game server (not the real server). See StandInServer.
package server;

import java.io.IOException;

/**
 * A stand-in server plug-in for one service id. handle returns true when it took the message;
 * handlers of the same service are asked in the order they were registered.
 */
public interface ServiceHandler {
    boolean handle(Client c, int msgId, byte[] body) throws IOException;

    /** The client's connection closed. */
    default void onClose(Client c) {
    }
}
