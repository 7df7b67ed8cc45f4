// Stand-in for the Tencent QQ SDK: a share to QQ answers the listener on the main thread, onComplete when
// the bundle has something to share (an existing local image for an image share, else title and target
// URL), onError naming what is missing otherwise. Nothing leaves the device.
package com.tencent.connect.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

import java.io.File;

public class QQShare {
    public static final String SHARE_TO_QQ_KEY_TYPE = "req_type";
    public static final String SHARE_TO_QQ_TITLE = "title";
    public static final String SHARE_TO_QQ_SUMMARY = "summary";
    public static final String SHARE_TO_QQ_TARGET_URL = "targetUrl";
    public static final String SHARE_TO_QQ_IMAGE_URL = "imageUrl";
    public static final String SHARE_TO_QQ_IMAGE_LOCAL_URL = "imageLocalUrl";
    public static final String SHARE_TO_QQ_APP_NAME = "appName";
    public static final int SHARE_TO_QQ_TYPE_DEFAULT = 1;
    public static final int SHARE_TO_QQ_TYPE_IMAGE = 5;
    public static final int SHARE_TO_QQ_TYPE_APP = 6;

    /**
     * Context and token are ignored here, unlike the SDK, which shares under the token's app id.
     */
    public QQShare(Context context, QQToken token) {
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        if (params.getInt(SHARE_TO_QQ_KEY_TYPE, SHARE_TO_QQ_TYPE_DEFAULT) == SHARE_TO_QQ_TYPE_IMAGE) {
            String image = params.getString(SHARE_TO_QQ_IMAGE_LOCAL_URL);
            answer(listener, image != null && new File(image).isFile() ? null : "no local image to share");
        } else {
            answer(listener, missingLink(params));
        }
    }

    public void releaseResource() {
    }

    /** What a link share lacks (title or target URL), or null. */
    static String missingLink(Bundle params) {
        if (TextUtils.isEmpty(params.getString(SHARE_TO_QQ_TITLE))) {
            return "no title to share";
        }
        return TextUtils.isEmpty(params.getString(SHARE_TO_QQ_TARGET_URL)) ? "no target url to share" : null;
    }

    /** Answers the listener on the main thread: onComplete without a fault, else onError with it. */
    static void answer(final IUiListener listener, final String fault) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (fault != null) {
                    listener.onError(new UiError(-6, fault, fault));
                    return;
                }
                try {
                    listener.onComplete(new JSONObject().put("ret", 0));
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }
}
