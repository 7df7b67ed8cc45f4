// Stand-in for the JPush client SDK's protobuf packet head, as a plain holder.
package cn.jpush.proto.messages;

import com.google.protobuf.jpush.ByteString;

public class ProtoHead {
    int command;
    int version;
    long timestamp;
    ByteString regId;

    public static ProtoHeadBuilder newBuilder() {
        return new ProtoHeadBuilder();
    }

    public int getCommand() {
        return command;
    }

    public int getVersion() {
        return version;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Null when unset here; protobuf returns an empty ByteString.
     */
    public ByteString getRegId() {
        return regId;
    }
}
