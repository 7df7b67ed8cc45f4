// Stand-in for the JPush client SDK's protocol message of type 6: read from JSON, it builds a type-6 packet.
package cn.jpush.protocol.message;

import cn.jpush.proto.messages.Type6Message;

public class UiHandler extends Message2 {
    @Override
    final Packet buildPacket(long timeout, String regId) {
        return new Packet(6, 1, timeout, regId, new Type6Message());
    }
}
