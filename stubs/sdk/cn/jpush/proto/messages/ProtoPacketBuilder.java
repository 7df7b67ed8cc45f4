// Stand-in for the JPush client SDK's protobuf packet builder.
package cn.jpush.proto.messages;

public class ProtoPacketBuilder {
    private final ProtoPacket packet = new ProtoPacket();

    public ProtoPacketBuilder setHead(ProtoHead head) {
        packet.head = head;
        return this;
    }

    public ProtoPacketBuilder setBody(ProtoBody body) {
        packet.body = body;
        return this;
    }

    /**
     * This returns the filled packet itself, not a separate message.
     */
    public ProtoPacket build() {
        return packet;
    }
}
