// Stand-in for the JPush client SDK's protobuf packet body, as a plain holder: a status and one message per command.
package cn.jpush.proto.messages;

/**
 * Holds one status and one message per command; an unset field's getter gives null here, unlike
 * generated protobuf code, which gives that message type's default instance.
 */
public class ProtoBody {
    ResponseStatus status;
    LoginMessage login;
    LogoutMessage logout;
    Type3Message type3;
    Type4Message type4;
    ServiceRequestMessage serviceRequest;
    Type6Message type6;
    Type7Message type7;
    Type8Message type8;
    Type9Message type9;
    Type10Message type10;
    Type11Message type11;
    Type12Message type12;
    AliasMessage alias;
    TagsMessage tags;
    Type15Message type15;
    Type16Message type16;
    Type18Message type18;
    Type19Message type19;
    Type23Message type23;

    public static ProtoBodyBuilder newBuilder() {
        return new ProtoBodyBuilder();
    }

    public ResponseStatus getStatus() {
        return status;
    }

    public LoginMessage getLogin() {
        return login;
    }

    public LogoutMessage getLogout() {
        return logout;
    }

    public Type3Message getType3() {
        return type3;
    }

    public Type4Message getType4() {
        return type4;
    }

    public ServiceRequestMessage getServiceRequest() {
        return serviceRequest;
    }

    public Type6Message getType6() {
        return type6;
    }

    public Type7Message getType7() {
        return type7;
    }

    public Type8Message getType8() {
        return type8;
    }

    public Type9Message getType9() {
        return type9;
    }

    public Type10Message getType10() {
        return type10;
    }

    public Type11Message getType11() {
        return type11;
    }

    public Type12Message getType12() {
        return type12;
    }

    public AliasMessage getAlias() {
        return alias;
    }

    public TagsMessage getTags() {
        return tags;
    }

    public Type15Message getType15() {
        return type15;
    }

    public Type16Message getType16() {
        return type16;
    }

    public Type18Message getType18() {
        return type18;
    }

    public Type19Message getType19() {
        return type19;
    }

    public Type23Message getType23() {
        return type23;
    }
}
