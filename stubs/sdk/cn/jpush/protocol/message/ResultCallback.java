// Stand-in for the JPush client SDK's protocol message of type 19: read from JSON, it builds a type-19 packet.
package cn.jpush.protocol.message;

import cn.jpush.proto.messages.Type19Message;

public class ResultCallback extends Message2 {
    @Override
    final Packet buildPacket(long timeout, String regId) {
        return new Packet(19, 1, timeout, regId, new Type19Message());
    }
}
