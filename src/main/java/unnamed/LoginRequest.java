/*
 * Holds a login and password waiting to be sent, plus two helpers: a CRC-16 checksum and a
 * Vector-to-short[] copy.
 */
package unnamed;

import java.util.Vector;

public final class LoginRequest {
   String login;
   String pass;

   public LoginRequest(String login, String pass) {
      this.login = login;
      this.pass = pass;
   }

   public LoginRequest() {
   }

   /**
    * Reflected CRC-16 with polynomial 0xA001, start value 0xFFFF and no final XOR; an empty array
    * gives 0xFFFF.
    */
   public static int crc16(byte[] data) {
      int crc = '\uffff';

      for(int i = 0; i < data.length; ++i) {
         crc ^= data[i] & 255;

         for(int bit = 0; bit < 8; ++bit) {
            if((crc & 1) == 1) {
               crc = crc >>> 1 ^ '\ua001';
            } else {
               crc >>>= 1;
            }
         }
      }

      return crc & '\uffff';
   }

   /**
    * Every element must be a Short, or the cast throws ClassCastException.
    */
   public static short[] toShortArray(Vector values) {
      short[] result = new short[values.size()];

      for(int i = 0; i < values.size(); ++i) {
         result[i] = ((Short)values.elementAt(i)).shortValue();
      }

      return result;
   }
}
