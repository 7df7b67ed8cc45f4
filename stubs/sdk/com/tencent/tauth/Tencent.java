// Stand-in for the Tencent QQ SDK: login answers the listener (on the main thread) with an access token
// and an openid that the stand-in makes (openid fixed per app id, token new per login), as JSON with
// access_token, expires_in and openid; the session stays valid until it expires or logout.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONObject;

import java.util.UUID;

public class Tencent {
    private static final String EXPIRES_IN = "7776000";
    private final QQToken qqToken;
    private String accessToken;
    private String openId;
    private long expiresAt;

    private Tencent(String appId) {
        qqToken = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public boolean isSessionValid() {
        return accessToken != null && openId != null && System.currentTimeMillis() < expiresAt;
    }

    /**
     * Unlike the QQ SDK, the user is never asked, so onError and onCancel are never called from
     * here.
     */
    public void login(Activity activity, String scope, final IUiListener listener) {
        setAccessToken(UUID.randomUUID().toString().replace("-", "").toUpperCase(), EXPIRES_IN);
        setOpenId(UUID.nameUUIDFromBytes(qqToken.appId.getBytes()).toString().replace("-", "").toUpperCase());
        final JSONObject response = new JSONObject();
        try {
            response.put("ret", 0).put("openid", openId).put("access_token", accessToken).put("expires_in", EXPIRES_IN);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(response);
            }
        });
    }

    public void logout(Context context) {
        accessToken = null;
        openId = null;
    }

    public void setAccessToken(String token, String expiresIn) {
        accessToken = token;
        expiresAt = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public QQToken getQQToken() {
        return qqToken;
    }
}
