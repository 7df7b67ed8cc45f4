// Stand-in for the JPush client SDK's protocol message of type 4: read from JSON, it builds a type-4 packet.
package cn.jpush.protocol.message;

import cn.jpush.proto.messages.Type4Message;

public class Type4Request extends Message2 {
    @Override
    final Packet buildPacket(long timeout, String regId) {
        return new Packet(4, 1, timeout, regId, new Type4Message());
    }
}
