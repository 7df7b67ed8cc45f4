// Stand-in for the protobuf runtime bundled in the JPush SDK: bytes that are no valid packet.
package com.google.protobuf.jpush;

import java.io.IOException;

public class InvalidProtocolBufferException extends IOException {
    public InvalidProtocolBufferException(String message) {
        super(message);
    }
}
