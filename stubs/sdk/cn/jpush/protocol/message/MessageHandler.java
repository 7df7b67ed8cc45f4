// Stand-in for the JPush client SDK's protocol message of type 11: read from JSON, it builds a type-11 packet.
package cn.jpush.protocol.message;

import cn.jpush.proto.messages.Type11Message;

public class MessageHandler extends Message2 {
    @Override
    final Packet buildPacket(long timeout, String regId) {
        return new Packet(11, 1, timeout, regId, new Type11Message());
    }
}
