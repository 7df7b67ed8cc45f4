// Stand-in for the JPush client SDK's protocol: a response that carries a packet, within a session.
package cn.jpush.protocol.packet;

import cn.jpush.protocol.message.Packet;

public class PacketResponse extends Response {
    private final Session session;
    private final Packet packet;

    public PacketResponse(long sessionId, Packet packet) {
        this.session = new Session(sessionId);
        this.packet = packet;
    }

    public Packet getPacket() {
        return packet;
    }

    public Session getSession() {
        return session;
    }

    public static final class Session {
        private final long id;

        Session(long id) {
            this.id = id;
        }

        public long getId() {
            return id;
        }
    }
}
