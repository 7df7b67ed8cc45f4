// Stand-in for the JPush client SDK's protobuf service request builder.
package cn.jpush.proto.messages;

import com.google.protobuf.jpush.ByteString;

/**
 * Setters accept null, where protobuf builders throw; build() returns this same request, not a
 * copy.
 */
public class ServiceRequestMessageBuilder {
    private final ServiceRequestMessage request = new ServiceRequestMessage();

    public ServiceRequestMessageBuilder setSessionId(long sessionId) {
        request.sessionId = sessionId;
        return this;
    }

    public ServiceRequestMessageBuilder setCommand(int command) {
        request.command = command;
        return this;
    }

    public ServiceRequestMessageBuilder setAlias(ByteString alias) {
        request.alias = alias;
        return this;
    }

    public ServiceRequestMessageBuilder setTag(ByteString tag) {
        request.tag = tag;
        return this;
    }

    public ServiceRequestMessageBuilder setMessage(ByteString message) {
        request.message = message;
        return this;
    }

    public ServiceRequestMessage build() {
        return request;
    }
}
