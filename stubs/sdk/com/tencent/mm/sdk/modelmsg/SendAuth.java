// Stand-in for the WeChat SDK: an authorisation request; well-formed when it names a scope.
package com.tencent.mm.sdk.modelmsg;

import android.text.TextUtils;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class SendAuth {
    public static class Req extends BaseReq {
        public String scope;
        public String state;

        @Override
        public boolean checkArgs() {
            return !TextUtils.isEmpty(scope);
        }
    }
}
