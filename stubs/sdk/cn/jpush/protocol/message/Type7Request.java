// Stand-in for the JPush client SDK's protocol message of type 7: read from JSON, it builds a type-7 packet.
package cn.jpush.protocol.message;

import cn.jpush.proto.messages.Type7Message;

public class Type7Request extends Message2 {
    @Override
    final Packet buildPacket(long timeout, String regId) {
        return new Packet(7, 1, timeout, regId, new Type7Message());
    }
}
