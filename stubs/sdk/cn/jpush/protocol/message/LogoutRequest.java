// Stand-in for the JPush client SDK's protocol message of type 2: read from JSON, it builds a type-2 packet.
package cn.jpush.protocol.message;

import cn.jpush.proto.messages.LogoutMessage;

public class LogoutRequest extends Message2 {
    @Override
    final Packet buildPacket(long timeout, String regId) {
        return new Packet(2, 1, timeout, regId, new LogoutMessage());
    }
}
