// Stand-in for the Tencent QQ SDK: the session handle that Tencent.getQQToken() gives to the share classes.
package com.tencent.connect.auth;

public class QQToken {
    public final String appId;

    public QQToken(String appId) {
        this.appId = appId;
    }
}
