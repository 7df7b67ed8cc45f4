// Stand-in for the JPush client SDK's protobuf packet head builder.
package cn.jpush.proto.messages;

import com.google.protobuf.jpush.ByteString;

/**
 * build() returns the same head each time; protobuf builds a copy.
 */
public class ProtoHeadBuilder {
    private final ProtoHead head = new ProtoHead();

    public ProtoHeadBuilder setCommand(int command) {
        head.command = command;
        return this;
    }

    public ProtoHeadBuilder setVersion(int version) {
        head.version = version;
        return this;
    }

    public ProtoHeadBuilder setTimestamp(long timestamp) {
        head.timestamp = timestamp;
        return this;
    }

    public ProtoHeadBuilder setRegId(ByteString regId) {
        head.regId = regId;
        return this;
    }

    public ProtoHead build() {
        return head;
    }
}
