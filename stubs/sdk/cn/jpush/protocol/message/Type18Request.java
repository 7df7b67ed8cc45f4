// Stand-in for the JPush client SDK's protocol message of type 18: read from JSON, it builds a type-18 packet.
package cn.jpush.protocol.message;

import cn.jpush.proto.messages.Type18Message;

public class Type18Request extends Message2 {
    @Override
    final Packet buildPacket(long timeout, String regId) {
        return new Packet(18, 1, timeout, regId, new Type18Message());
    }
}
