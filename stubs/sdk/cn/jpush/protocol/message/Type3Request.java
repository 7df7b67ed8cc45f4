// Stand-in for the JPush client SDK's protocol message of type 3: read from JSON, it builds a type-3 packet.
package cn.jpush.protocol.message;

import cn.jpush.proto.messages.Type3Message;

public class Type3Request extends Message2 {
    @Override
    final Packet buildPacket(long timeout, String regId) {
        return new Packet(3, 1, timeout, regId, new Type3Message());
    }
}
