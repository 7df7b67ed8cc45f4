// Stand-in for the JPush client SDK's protobuf alias message, as a plain holder with its builder.
package cn.jpush.proto.messages;

/**
 * build() returns the builder's own instance, so later setters still change it, unlike protobuf
 * builders, which build copies.
 */
public class AliasMessage {
    String alias;
    int action;
    long sequence;
    int resultCode;

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getAlias() {
        return alias;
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
        private final AliasMessage message = new AliasMessage();

        public Builder setAlias(String alias) {
            message.alias = alias;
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

        public AliasMessage build() {
            return message;
        }
    }
}
