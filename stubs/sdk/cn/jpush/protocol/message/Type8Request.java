// Stand-in for the JPush client SDK's protocol message of type 8: read from JSON, it builds a type-8 packet.
package cn.jpush.protocol.message;

import cn.jpush.proto.messages.Type8Message;

public class Type8Request extends Message2 {
    @Override
    final Packet buildPacket(long timeout, String regId) {
        return new Packet(8, 1, timeout, regId, new Type8Message());
    }
}
