// Stand-in for the JPush client SDK's protobuf tags message: a list of tag messages.
package cn.jpush.proto.messages;

import java.util.ArrayList;
import java.util.List;

public class TagsMessage {
    final List<TagMessage> tags = new ArrayList<TagMessage>();

    public static TagsMessageBuilder newBuilder() {
        return new TagsMessageBuilder();
    }

    /**
     * This is the live mutable list; protobuf's is unmodifiable.
     */
    public List<TagMessage> getTagList() {
        return tags;
    }
}
