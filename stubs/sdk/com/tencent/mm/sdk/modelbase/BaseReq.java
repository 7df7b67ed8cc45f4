// Stand-in for the WeChat SDK: a request IWXAPI.sendReq takes; checkArgs tells whether it is well-formed.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;

    public abstract boolean checkArgs();
}
