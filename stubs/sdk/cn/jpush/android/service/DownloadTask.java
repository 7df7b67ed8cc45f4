// Stand-in for the JPush client SDK's download task. There is no JPush download server here, so nothing is
// fetched: a message whose file (apkPath / resourcePath) is already there counts as downloaded, any other fails
// with result code 2 (network failure, retryable).
package cn.jpush.android.service;

import android.os.Bundle;

import cn.jpush.android.data.ApkPushMessage;
import cn.jpush.android.data.PushMessage;
import cn.jpush.android.data.ResourcePushMessage;

import java.io.File;

class DownloadTask {
    DownloadTask(DownloadService service, PushMessage message, Bundle extras, ResultCallback callback,
            int retryDelayMs) {
        String path = message.isApk() ? ((ApkPushMessage) message).apkPath
                : message.isResource() ? ((ResourcePushMessage) message).resourcePath : null;
        if (path != null && new File(path).exists()) {
            callback.onDownloaded(message);
        } else {
            callback.onFailed(message, 2);
        }
    }

    static boolean isRetryable(int resultCode) {
        return resultCode == 2;
    }
}
