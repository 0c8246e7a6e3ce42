/*
 * Decodes sign-in replies and hands them to the AuthenticateManager given at construction.
 * onMessage reads all tagged fields first, then routes by message id: 3 passes code, nick, error
 * and session to onPlainAuthResponse, 11 passes code and field 2 to onLoginError; other ids are
 * dropped.
 */
package unnamed;

/**
 * Sign-in service (id 3). Replies: 3 (plain login) {1 code, 2 nick, 3 error text, 4 session} and
 * 11 (login by session) {1 code, 2 message}.
 */
public final class AuthService extends Service {
   private final AuthenticateManager manager;

   public AuthService(Network connection, AuthenticateManager listener) {
      this.connection = connection;
      this.listener = this.manager = listener;
   }

   protected final void onMessage(int messageId, byte[] body) throws ProtoException {
      ProtoReader reader = new ProtoReader(body);
      int code = 0;
      String nick = "";
      String error = "";
      byte[] session = null;
      // The field number is tag >>> 3; a zero tag ends the body, and missing fields keep the
      // defaults above.
      for(int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
         switch(tag >>> 3) {
         case 1:
            code = reader.readInt32();
            break;
         case 2:
            nick = reader.readString();
            break;
         case 3:
            error = reader.readString();
            break;
         case 4:
            session = reader.readBytes();
            break;
         default:
            reader.skipField(tag);
         }
      }

      if(messageId == 3) {
         this.manager.onPlainAuthResponse(code, nick, error, session);
      } else if(messageId == 11) {
         this.manager.onLoginError(code, nick);
      }
   }
}
