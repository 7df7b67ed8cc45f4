// Stand-in for the iFlytek speech SDK's error codes (only SUCCESS is used: 0 means no error).
package com.iflytek.cloud;

public class ErrorCode {
    public static final int SUCCESS = 0;
}
