// Stand-in for the JPush client SDK's protobuf tag message, as a plain holder with its builder.
package cn.jpush.proto.messages;

/**
 * setTag accepts null, where protobuf builders throw; build() returns the builder's own message,
 * not a copy.
 */
public class TagMessage {
    String tag;
    int action;
    long sequence;
    int resultCode;

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getTag() {
        return tag;
    }

    public int getAction() {
        return action;
    }

    public long getSequence() {
        return sequence;
    }

    public int getResultCode() {
        return resultCode;
    }

    public static class Builder {
        private final TagMessage message = new TagMessage();

        public Builder setTag(String tag) {
            message.tag = tag;
            return this;
        }

        public Builder setAction(int action) {
            message.action = action;
            return this;
        }

        public Builder setSequence(long sequence) {
            message.sequence = sequence;
            return this;
        }

        public Builder setResultCode(int resultCode) {
            message.resultCode = resultCode;
            return this;
        }

        public TagMessage build() {
            return message;
        }
    }
}
