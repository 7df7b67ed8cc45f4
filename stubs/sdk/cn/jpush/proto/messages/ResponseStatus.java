// Stand-in for the JPush client SDK's protobuf response status (0 = ok).
package cn.jpush.proto.messages;

public class ResponseStatus {
    int code;

    public int getCode() {
        return code;
    }
}
