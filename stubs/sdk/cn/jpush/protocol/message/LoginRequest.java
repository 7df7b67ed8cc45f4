// Stand-in for the JPush client SDK's protocol message of type 1: read from JSON, it builds a type-1 packet.
package cn.jpush.protocol.message;

import cn.jpush.proto.messages.LoginMessage;

public class LoginRequest extends Message2 {
    @Override
    final Packet buildPacket(long timeout, String regId) {
        return new Packet(1, 1, timeout, regId, new LoginMessage());
    }
}
