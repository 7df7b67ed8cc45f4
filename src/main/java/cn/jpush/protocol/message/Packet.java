/*
 * Holds one protocol packet as plain fields and converts it to and from the protobuf form. The
 * byte-array constructor parses a ProtoPacket, copies the head fields and status, and picks the
 * body message by the command number. toProtobuf reverses this, rebuilding head and body from the
 * same fields. The type number decides which body slot is read or written, so body must hold the
 * message class that matches type, or the cast in toProtobuf fails.
 */
package cn.jpush.protocol.message;

import cn.jpush.proto.messages.AliasMessage;
import cn.jpush.proto.messages.LoginMessage;
import cn.jpush.proto.messages.LogoutMessage;
import cn.jpush.proto.messages.ProtoBody;
import cn.jpush.proto.messages.ProtoBodyBuilder;
import cn.jpush.proto.messages.ProtoHead;
import cn.jpush.proto.messages.ProtoHeadBuilder;
import cn.jpush.proto.messages.ProtoPacket;
import cn.jpush.proto.messages.ProtoPacketBuilder;
import cn.jpush.proto.messages.ResponseStatus;
import cn.jpush.proto.messages.ServiceRequestMessage;
import cn.jpush.proto.messages.TagsMessage;
import cn.jpush.proto.messages.Type10Message;
import cn.jpush.proto.messages.Type11Message;
import cn.jpush.proto.messages.Type12Message;
import cn.jpush.proto.messages.Type15Message;
import cn.jpush.proto.messages.Type16Message;
import cn.jpush.proto.messages.Type18Message;
import cn.jpush.proto.messages.Type19Message;
import cn.jpush.proto.messages.Type23Message;
import cn.jpush.proto.messages.Type3Message;
import cn.jpush.proto.messages.Type4Message;
import cn.jpush.proto.messages.Type6Message;
import cn.jpush.proto.messages.Type7Message;
import cn.jpush.proto.messages.Type8Message;
import cn.jpush.proto.messages.Type9Message;

public final class Packet {
	
	/**
	 * Used for outgoing packets; status, subCode and detail stay unset here, so toProtobuf writes
	 * no status unless one is assigned later.
	 */
	public Packet(int type, int version, long timeout, String regId, Object pb) {
		this.type = type;
		this.version = 1;
		// The timeout argument becomes the header timestamp that toProtobuf writes back out.
		this.timestamp = timeout;
		this.regId = regId;
        this.body = pb;
	}

	/**
	 * Throws if the bytes are not a valid ProtoPacket; a command with no case, such as 17, is
	 * logged and leaves body null rather than failing.
	 */
	public Packet(byte[] b) throws com.google.protobuf.jpush.InvalidProtocolBufferException {
		ProtoPacket packet = ProtoPacket.parseFrom(b);
		ProtoHead head = packet.getHead();
		ProtoBody body = packet.getBody();
		this.type = head.getCommand();
		this.version = head.getVersion();
		this.timestamp = head.getTimestamp();
		if (head.getRegId() != null) {
			this.regId = head.getRegId().toStringUtf8();
		}

		// Status is copied for every command, so callers can check a reply's result code, as
		// ResponseHandler does for type 1.
		this.status = body.getStatus();
		switch (this.type) {
		case 1:
			this.body = body.getLogin();
			break;
		case 2:
			this.body = body.getLogout();
			break;
		case 3:
			this.body = body.getType3();
			break;
		case 4:
			this.body = body.getType4();
			break;
		case 5:
			this.body = body.getServiceRequest();
			break;
		case 6:
			this.body = body.getType6();
			break;
		case 7:
			this.body = body.getType7();
			break;
		case 8:
			this.body = body.getType8();
			break;
		case 9:
			this.body = body.getType9();
			break;
		case 10:
			this.body = body.getType10();
			break;
		case 11:
			this.body = body.getType11();
			break;
		case 12:
			this.body = body.getType12();
			break;
		case 13:
			this.body = body.getAlias();
			break;
		case 14:
			this.body = body.getTags();
			break;
		case 15:
			this.body = body.getType15();
			break;
		case 16:
			this.body = body.getType16();
			break;
		case 18:
			this.body = body.getType18();
			break;
		case 19:
			this.body = body.getType19();
			break;
		case 23:
			this.body = body.getType23();
			break;
		default:
			// The message is built from two table entries and printed to standard output, not
			// through ProtocolLogger.
			String msg = strings[1] + this.type;
			System.out.println(strings[0] + msg);
			this.body = null;
		}
	}

	public final ProtoPacket toProtobuf() {
		ProtoHeadBuilder headBuilder = ProtoHead.newBuilder().setCommand(this.type).setVersion(this.version).setTimestamp(this.timestamp);
		// regId is set only when it has non-blank text; null, empty or whitespace-only values
		// leave the head field absent.
		if (this.regId != null && !"".equalsIgnoreCase(this.regId.trim())) {
			headBuilder.setRegId(com.google.protobuf.jpush.ByteString.copyFromUtf8(this.regId));
		}
		ProtoPacketBuilder packetBuilder = ProtoPacket.newBuilder().setHead(headBuilder.build());
		ProtoBodyBuilder bodyBuilder = ProtoBody.newBuilder();
		// Status is optional; when null the body carries no status field.
		if (this.status != null) {
			bodyBuilder.setStatus(this.status);
		}
		// With a null body the switch is skipped and the body holds only the status, if any.
		if (this.body != null) {
			switch (this.type) {
			case 17:
			case 20:
			case 21:
			case 22:
			// Types 17, 20, 21, 22 and any number without a case are logged and get no body
			// message, even though body is non-null.
			default:
				cn.jpush.protocol.util.ProtocolLogger.log(strings[9] + this.type);
				break;
			// Each cast assumes body was built for this type; a mismatched object throws
			// ClassCastException.
			case 18:
				bodyBuilder.setType18((Type18Message) this.body);
				break;
			case 12:
				bodyBuilder.setType12((Type12Message) this.body);
				break;
			case 19:
				bodyBuilder.setType19((Type19Message) this.body);
				break;
			case 9:
				bodyBuilder.setType9((Type9Message) this.body);
				break;
			case 13:
				bodyBuilder.setAlias((AliasMessage) this.body);
				break;
			case 14:
				bodyBuilder.setTags((TagsMessage) this.body);
				break;
			case 10:
				bodyBuilder.setType10((Type10Message) this.body);
				break;
			case 8:
				bodyBuilder.setType8((Type8Message) this.body);
				break;
			case 23:
				bodyBuilder.setType23((Type23Message) this.body);
				break;
			case 3:
				bodyBuilder.setType3((Type3Message) this.body);
				break;
			case 7:
				bodyBuilder.setType7((Type7Message) this.body);
				break;
			case 11:
				bodyBuilder.setType11((Type11Message) this.body);
				break;
			case 4:
				bodyBuilder.setType4((Type4Message) this.body);
				break;
			case 2:
				bodyBuilder.setLogout((LogoutMessage) this.body);
				break;
			case 6:
				bodyBuilder.setType6((Type6Message) this.body);
				break;
			case 15:
				bodyBuilder.setType15((Type15Message) this.body);
				break;
			case 1:
				bodyBuilder.setLogin((LoginMessage) this.body);
				break;
			case 16:
				bodyBuilder.setType16((Type16Message) this.body);
				break;
			case 5:
				bodyBuilder.setServiceRequest((ServiceRequestMessage) this.body);
			}
		}

		return packetBuilder.setBody(bodyBuilder.build()).build();
	}

	public final int getType() {
		return this.type;
	}

	@Override
	public final String toString() {
		// Because subCode starts at -1, the sub code and detail appear only once subCode is zero
		// or more, and detail also needs to be non-null.
		return new StringBuilder(strings[5]).append(this.type)
				.append(strings[4]).append(this.version)
				.append(strings[6]).append(this.timestamp)
				.append(strings[8]).append(this.regId)
				.append(this.subCode >= 0 ? strings[2] + this.subCode : "")
				.append(this.subCode < 0 || this.detail == null ? "" : strings[7] + this.detail)
				.append(this.body == null ? "" : strings[3] + this.body.toString()).toString();
	}

	int type;
	int version;
	long timestamp;
	String regId;
	Object body;
	ResponseStatus status;
	/**
	 * -1 marks no sub code; toString treats any negative value as absent.
	 */
	int subCode = -1;
	String detail;
	/**
	 * Labels used in log output and toString, filled once by the static block below.
	 */
	private static final String[] strings;
	// XOR-decodes the string table.
	static {
	    String[] encoded = { "", "", "", "", "", "", "", "", "", "" };
	    String[] ss = new String[10];
	    for (int i = 0; i < encoded.length; i++) {
	      char[] chars = encoded[i].toCharArray();
	      int pos = 0;
	      while (chars.length > pos) {
	        int key;
	        // The key repeats every five characters, chosen by position modulo 5, and the same
	        // cycle is used for each entry.
	        switch (pos % 5) {
	        case 0:
	          key = 15;
	          break;
	        case 1:
	          key = 29;
	          break;
	        case 2:
	          key = 104;
	          break;
	        case 3:
	          key = 65;
	          break;
	        default:
	          key = 103;
	          break;
	        }
	        chars[pos] = (char) (key ^ chars[pos]);
	        pos++;
	      }
	      // Each decoded entry is interned and stored at the same index it had in the input array.
	      ss[i] = new String(chars).intern();
	    }
	    strings = ss;
	}
}
