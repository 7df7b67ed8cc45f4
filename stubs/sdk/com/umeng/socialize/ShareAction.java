// Stand-in for the Umeng social SDK: no platform app is reached; share() logs the content and reports
// success to the callback, or an error when no platform or link was given.
package com.umeng.socialize;

import android.app.Activity;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {
    private SHARE_MEDIA platform;
    private String title, text, targetUrl;
    private UMImage media;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
        return this;
    }

    public ShareAction withMedia(UMImage media) {
        this.media = media;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void share() {
        Log.d("ShareAction", platform + ": " + title + " / " + text + " -> " + targetUrl);
        if (callback == null) {
            return;
        }
        // Unlike the Umeng SDK, no app opens; the callback answers at once, on the calling thread.
        if (platform == null || targetUrl == null) {
            callback.onError(platform, new IllegalArgumentException("no platform or link"));
        } else {
            callback.onResult(platform);
        }
    }
}
