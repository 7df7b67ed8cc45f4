// Stand-in for the WeChat SDK: the IWXAPI it makes reports WeChat installed when the package com.tencent.mm
// is, accepts a non-empty app id, and answers sendReq with whether the app was registered and the request
// is well-formed (nothing is sent anywhere).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            private boolean registered;

            @Override
            public boolean registerApp(String id) {
                registered = !TextUtils.isEmpty(id);
                return registered;
            }

            @Override
            public boolean isWXAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean sendReq(BaseReq req) {
                boolean sent = registered && req.checkArgs();
                Log.d("IWXAPI", "sendReq " + req.transaction + ": " + sent);
                return sent;
            }
        };
    }
}
