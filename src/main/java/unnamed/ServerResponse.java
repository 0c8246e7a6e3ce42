package unnamed;

/**
 * Result part of a server reply: code 1 is success, message the text shown otherwise, type the
 * kind of room event. On the wire {1 code, 2 message, 3 type}.
 */
public class ServerResponse {
   public int code;
   public String message = "";
   public int type;

   public static ServerResponse parse(byte[] data) throws ProtoException {
      ServerResponse response = new ServerResponse();
      ProtoReader reader = new ProtoReader(data);
      for(int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
         switch(tag >>> 3) {
         case 1:
            response.code = reader.readInt32();
            break;
         case 2:
            response.message = reader.readString();
            break;
         case 3:
            response.type = reader.readInt32();
            break;
         default:
            reader.skipField(tag);
         }
      }
      return response;
   }
}
