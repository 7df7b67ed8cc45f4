// Stand-in for the JPush client SDK's protobuf packet, as a plain holder. Its bytes here are its JSON form
// (Gson), not the JPush wire format.
package cn.jpush.proto.messages;

import com.google.gson.Gson;
import com.google.protobuf.jpush.InvalidProtocolBufferException;

import java.nio.charset.StandardCharsets;

public class ProtoPacket {
    ProtoHead head;
    ProtoBody body;

    public static ProtoPacket parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        try {
            ProtoPacket packet = new Gson().fromJson(new String(bytes, StandardCharsets.UTF_8), ProtoPacket.class);
            if (packet == null || packet.head == null || packet.body == null) {
                throw new InvalidProtocolBufferException("no packet head or body");
            }
            return packet;
        } catch (RuntimeException e) {
            throw new InvalidProtocolBufferException(e.toString());
        }
    }

    public static ProtoPacketBuilder newBuilder() {
        return new ProtoPacketBuilder();
    }

    public ProtoHead getHead() {
        return head;
    }

    public ProtoBody getBody() {
        return body;
    }
}
