// Stand-in for the JPush client SDK's protobuf packet body builder.
package cn.jpush.proto.messages;

/**
 * Fills one body; setters take null without the NullPointerException that generated protobuf
 * builders throw, and build() returns that same body, so setters called afterwards still change
 * it, where protobuf builds a new message.
 */
public class ProtoBodyBuilder {
    private final ProtoBody body = new ProtoBody();

    public ProtoBodyBuilder setStatus(ResponseStatus value) {
        body.status = value;
        return this;
    }

    public ProtoBodyBuilder setLogin(LoginMessage value) {
        body.login = value;
        return this;
    }

    public ProtoBodyBuilder setLogout(LogoutMessage value) {
        body.logout = value;
        return this;
    }

    public ProtoBodyBuilder setType3(Type3Message value) {
        body.type3 = value;
        return this;
    }

    public ProtoBodyBuilder setType4(Type4Message value) {
        body.type4 = value;
        return this;
    }

    public ProtoBodyBuilder setServiceRequest(ServiceRequestMessage value) {
        body.serviceRequest = value;
        return this;
    }

    public ProtoBodyBuilder setType6(Type6Message value) {
        body.type6 = value;
        return this;
    }

    public ProtoBodyBuilder setType7(Type7Message value) {
        body.type7 = value;
        return this;
    }

    public ProtoBodyBuilder setType8(Type8Message value) {
        body.type8 = value;
        return this;
    }

    public ProtoBodyBuilder setType9(Type9Message value) {
        body.type9 = value;
        return this;
    }

    public ProtoBodyBuilder setType10(Type10Message value) {
        body.type10 = value;
        return this;
    }

    public ProtoBodyBuilder setType11(Type11Message value) {
        body.type11 = value;
        return this;
    }

    public ProtoBodyBuilder setType12(Type12Message value) {
        body.type12 = value;
        return this;
    }

    public ProtoBodyBuilder setAlias(AliasMessage value) {
        body.alias = value;
        return this;
    }

    public ProtoBodyBuilder setTags(TagsMessage value) {
        body.tags = value;
        return this;
    }

    public ProtoBodyBuilder setType15(Type15Message value) {
        body.type15 = value;
        return this;
    }

    public ProtoBodyBuilder setType16(Type16Message value) {
        body.type16 = value;
        return this;
    }

    public ProtoBodyBuilder setType18(Type18Message value) {
        body.type18 = value;
        return this;
    }

    public ProtoBodyBuilder setType19(Type19Message value) {
        body.type19 = value;
        return this;
    }

    public ProtoBodyBuilder setType23(Type23Message value) {
        body.type23 = value;
        return this;
    }

    public ProtoBody build() {
        return body;
    }
}
