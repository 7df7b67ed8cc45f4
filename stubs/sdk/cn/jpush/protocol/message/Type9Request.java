// Stand-in for the JPush client SDK's protocol message of type 9: read from JSON, it builds a type-9 packet.
package cn.jpush.protocol.message;

import cn.jpush.proto.messages.Type9Message;

public class Type9Request extends Message2 {
    @Override
    final Packet buildPacket(long timeout, String regId) {
        return new Packet(9, 1, timeout, regId, new Type9Message());
    }
}
