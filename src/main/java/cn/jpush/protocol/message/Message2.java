/*
 * Deserializes a JSON string into a request object chosen by a numeric type code, then turns that
 * object into a protocol packet wrapped in a result. parse picks the subclass and Gson fills only
 * its @Expose fields. toResult then calls the subclass's buildPacket with h_3 as the timeout and
 * pairs the packet with g.
 */
package cn.jpush.protocol.message;

import com.google.gson.annotations.Expose;

public abstract class Message2 {
	protected static com.google.gson.Gson gson;
	private static final String logPrefix;
	// Field names are the JSON keys read by Gson.
	@Expose
	protected long g = 0L;
	@Expose
	protected long h_3 = 0L;
	
	// XOR-decodes the log prefix.
	static {
		char[] chars = "".toCharArray();
		int pos = 0;
		while (chars.length > pos) {
			int key;
			// The key repeats every five characters, chosen by position modulo 5.
			switch (pos % 5) {
			case 0:
				key = 57;
				break;
			case 1:
				key = 60;
				break;
			case 2:
				key = 28;
				break;
			case 3:
				key = 120;
				break;
			default:
				key = 8;
				break;
			}
			chars[pos] = (char) (key ^ chars[pos]);
			pos++;
		}
		logPrefix = new String(chars).intern();
		// Built in the same static block as the prefix, so parse can use it on first access; only
		// @Expose fields are read from the JSON.
		gson = new com.google.gson.GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
	}
	
	/**
	 * Subclasses map their fields onto a Packet; timeout and regId are passed through from
	 * toResult.
	 */
	abstract cn.jpush.protocol.message.Packet buildPacket(long timeout, String regId);

	public final cn.jpush.protocol.packet.PacketResult toResult(String sessionId) {
		return new cn.jpush.protocol.packet.PacketResult(this.g, buildPacket(this.h_3, sessionId));
	}

	public static Message2 parse(String string, int type) {
		Class c = null;
		switch (type) {
		case 18:
			c = Type18Request.class;
			break;
		case 19:
			c = ResultCallback.class;
			break;
		case 8:
			c = Type8Request.class;
			break;
		case 6:
			c = UiHandler.class;
			break;
		case 5:
			c = ServiceRequest.class;
			break;
		case 1:
			c = LoginRequest.class;
			break;
		case 7:
			c = Type7Request.class;
			break;
		case 11:
			c = MessageHandler.class;
			break;
		case 3:
			c = Type3Request.class;
			break;
		case 4:
			c = Type4Request.class;
			break;
		case 23:
			c = Type23Request.class;
			break;
		case 9:
			c = Type9Request.class;
			break;
		case 10:
			c = Type10Request.class;
			break;
		case 12:
			c = Type12Request.class;
			break;
		case 2:
			c = LogoutRequest.class;
			break;
		// Codes with no case, such as 13 or 14, print the prefix and code and return null, so
		// callers must check for null.
		default:
			System.out.println(logPrefix + type);
			return null;
		}
		return (Message2) gson.fromJson(string, c);
	}
}
