// Stand-in for the JPush client SDK's protobuf service request (command 5), as a plain holder.
package cn.jpush.proto.messages;

import com.google.protobuf.jpush.ByteString;

public class ServiceRequestMessage {
    long sessionId;
    int command;
    ByteString alias;
    ByteString tag;
    ByteString message;

    public static ServiceRequestMessageBuilder newBuilder() {
        return new ServiceRequestMessageBuilder();
    }
}
