// Stand-in for the Tencent QQ SDK: a share to Qzone answers the listener like QQShare does, onComplete
// when the bundle has a title and a target URL, onError otherwise.
package com.tencent.connect.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

public class QzoneShare {
    public QzoneShare(Context context, QQToken token) {
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        QQShare.answer(listener, QQShare.missingLink(params));
    }

    public void releaseResource() {
    }
}
