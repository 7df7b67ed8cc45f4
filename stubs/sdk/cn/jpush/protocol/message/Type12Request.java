// Stand-in for the JPush client SDK's protocol message of type 12: read from JSON, it builds a type-12 packet.
package cn.jpush.protocol.message;

import cn.jpush.proto.messages.Type12Message;

public class Type12Request extends Message2 {
    @Override
    final Packet buildPacket(long timeout, String regId) {
        return new Packet(12, 1, timeout, regId, new Type12Message());
    }
}
