// Stand-in for the JPush client SDK's protocol message of type 23: read from JSON, it builds a type-23 packet.
package cn.jpush.protocol.message;

import cn.jpush.proto.messages.Type23Message;

public class Type23Request extends Message2 {
    @Override
    final Packet buildPacket(long timeout, String regId) {
        return new Packet(23, 1, timeout, regId, new Type23Message());
    }
}
