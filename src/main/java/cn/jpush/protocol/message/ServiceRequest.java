/*
 * Builds a command-5 service request packet from JSON-filled fields: a becomes the session id and
 * d_3 the command, while b, c_3 and e are added as UTF-8 alias, tag and message bytes only when
 * non-null.
 */
package cn.jpush.protocol.message;

import com.google.gson.annotations.Expose;

public class ServiceRequest extends Message2 {
	// Field names are the JSON keys read by Gson.
	@Expose
	String b;
	@Expose
	String c_3;
	@Expose
	int d_3;
	@Expose
	String e;
	@Expose
	long a;
	
	@Override
	final cn.jpush.protocol.message.Packet buildPacket(long timeout, String regId) {
		cn.jpush.proto.messages.ServiceRequestMessageBuilder eb = cn.jpush.proto.messages.ServiceRequestMessage.newBuilder().setSessionId(a).setCommand(d_3);
		if (b != null) {
			eb.setAlias(com.google.protobuf.jpush.ByteString.copyFromUtf8(b));
		}
		if (c_3 != null) {
			eb.setTag(com.google.protobuf.jpush.ByteString.copyFromUtf8(c_3));
		}
		if (e != null) {
			eb.setMessage(com.google.protobuf.jpush.ByteString.copyFromUtf8(e));
		}
		// Type 5 matches the case Packet uses for ServiceRequestMessage bodies.
		return new Packet(5, 1, timeout, regId, eb.build());
	}
}
