/*
 * Dispatches a parsed response packet by its command type. Login and logout replies update the
 * login state. Tag and alias replies have their body rebuilt and are posted to the request handler
 * as a PacketResult tagged with the session id. After the switch, the raw bytes of every non-null
 * packet are passed to MessageUtil.handleRawMessage, whatever the type.
 */
package cn.jpush.protocol.message;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.jpush.proto.messages.AliasMessage;
import cn.jpush.proto.messages.ResponseStatus;
import cn.jpush.proto.messages.TagMessage;
import cn.jpush.proto.messages.TagsMessage;
import cn.jpush.proto.messages.TagsMessageBuilder;

public final class ResponseHandler {

  public static void handleResponse(Context context, Handler requestHandler,
      cn.jpush.protocol.packet.Response res, byte[] rawResponseBuffer) {
    // The cast assumes res is a PacketResponse; any other Response subtype throws
    // ClassCastException.
    cn.jpush.protocol.packet.PacketResponse result = (cn.jpush.protocol.packet.PacketResponse) res;
    Packet received = result.getPacket();
    // A response with no packet returns here, before the raw buffer is forwarded.
    if (received == null) {
      cn.jpush.android.util.DebugLog.error();
      return;
    }
    int type = received.type;
    long sessionId = result.getSession().getId();

    cn.jpush.android.util.DebugLog.info(strings[4], strings[2] + type + strings[5] + sessionId);

    switch (type) {
      case 1:
        ResponseStatus status = received.status;
        // Only a present status with code 0 marks the client logged in; a missing or nonzero
        // status leaves the state unchanged.
        if ((status != null) && (status.getCode() == 0)) {
        	cn.jpush.android.util.DebugLog.debug();
        	cn.jpush.android.LoginState.setLoggedIn(true);
        } else {
        	cn.jpush.android.util.DebugLog.debug();
        }
        break;
      case 2:
    	cn.jpush.android.util.DebugLog.debug();
    	// Logout replies clear the login flag before ServiceHelper.onLogout runs, whatever their
    	// status.
    	cn.jpush.android.LoginState.setLoggedIn(false);
        cn.jpush.android.helpers.ServiceHelper.onLogout(context);
        break;
      case 14:
        handleTagSync(requestHandler, sessionId, received);
        break;
      case 13:
    	// Assumes the body is an AliasMessage, as Packet's parser stores for command 13.
    	AliasMessage alias = (AliasMessage) received.body;
        new StringBuilder(strings[7]).append(sessionId).append(strings[3])
        	.append(alias.getAlias());
    	cn.jpush.android.util.DebugLog.debug();
    	// Rebuild the alias reply keeping only these fields.
        received.body = AliasMessage.newBuilder().setAlias(alias.getAlias()).setAction(alias.getAction())
        	.setSequence(alias.getSequence()).setResultCode(alias.getResultCode()).build();
        // What 7501 carries the rebuilt alias packet to requestHandler; the message is queued, not
        // handled inline.
        Message.obtain(requestHandler, 7501, 
				new cn.jpush.protocol.packet.PacketResult(sessionId, received)).sendToTarget();
        break;
    }

    cn.jpush.android.util.MessageUtil.handleRawMessage(context, strings[8], strings[6], rawResponseBuffer);
  }

  /**
   * Replaces the packet's TagsMessage body with a copy holding the tag, action, sequence and
   * result code of each entry in order, then posts it with what 7502. An empty tag list yields an
   * empty TagsMessage that is still posted.
   */
  private static void handleTagSync(Handler handler, long sessionId, Packet received){
	  new StringBuilder(strings[1]).append(sessionId);
	  cn.jpush.android.util.DebugLog.debug();
      
      TagsMessage tags = (TagsMessage) received.body;
      
      TagsMessageBuilder tagsBuilder = TagsMessage.newBuilder();
      
      for(TagMessage tag : tags.getTagList()) {
    	  new StringBuilder(strings[0]).append(tag.getTag()); 
    	  cn.jpush.android.util.DebugLog.verbose();
    	  // Rebuild each tag entry keeping only these fields.
    	  tagsBuilder.addTag(TagMessage.newBuilder().setTag(tag.getTag()).setAction(tag.getAction()).setSequence(tag.getSequence()).setResultCode(tag.getResultCode()).build());
      }
      
      received.body = tagsBuilder.build();
      
      Message.obtain(handler, 7502,
				new cn.jpush.protocol.packet.PacketResult(sessionId, received)).sendToTarget();
  }

  private static final String[] strings;
  
  // XOR-decodes the string table.
  static {
      String[] encoded = { "", "", "", "", "", "", "", "", "" };
      String[] ss = new String[9];
      for (int i = 0; i < encoded.length; i++) {
        char[] chars = encoded[i].toCharArray();
        int pos = 0;
        while (chars.length > pos) {
          int key;
          // The key repeats every five characters, chosen by position modulo 5, and the same cycle
          // is used for each table entry.
          switch (pos % 5) {
          case 0:
            key = 58;
            break;
          case 1:
            key = 20;
            break;
          case 2:
            key = 67;
            break;
          case 3:
            key = 99;
            break;
          default:
            key = 79;
            break;
          }
          chars[pos] = (char) (key ^ chars[pos]);
          pos++;
        }
        ss[i] = new String(chars).intern();
      }
      strings = ss;
  }
}
