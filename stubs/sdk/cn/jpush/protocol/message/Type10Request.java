// Stand-in for the JPush client SDK's protocol message of type 10: read from JSON, it builds a type-10 packet.
package cn.jpush.protocol.message;

import cn.jpush.proto.messages.Type10Message;

public class Type10Request extends Message2 {
    @Override
    final Packet buildPacket(long timeout, String regId) {
        return new Packet(10, 1, timeout, regId, new Type10Message());
    }
}
