// Stand-in for the JPush client SDK's protobuf tags message builder.
package cn.jpush.proto.messages;

public class TagsMessageBuilder {
    private final TagsMessage message = new TagsMessage();

    /**
     * Null is added here; protobuf throws NullPointerException.
     */
    public TagsMessageBuilder addTag(TagMessage tag) {
        message.tags.add(tag);
        return this;
    }

    public TagsMessage build() {
        return message;
    }
}
