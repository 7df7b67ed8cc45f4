// Stand-in for the JPush client SDK's protocol: a packet answered for a session (handler messages 7501/7502).
package cn.jpush.protocol.packet;

import cn.jpush.protocol.message.Packet;

public class PacketResult {
    public final long sessionId;
    public final Packet packet;

    public PacketResult(long sessionId, Packet packet) {
        this.sessionId = sessionId;
        this.packet = packet;
    }
}
