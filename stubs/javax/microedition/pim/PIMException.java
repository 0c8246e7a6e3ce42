/*
 * STAND-IN for the JSR-75 PIMException (see PIM.java): thrown when the contact list cannot be read.
 */
package javax.microedition.pim;

public class PIMException extends Exception {
    public PIMException(String message) {
        super(message);
    }
}
