// Stand-in for the JPush client SDK's handler of DownloadService on the main thread.
package cn.jpush.android.service;

import android.os.Handler;
import android.os.Looper;

class UiHandler extends Handler {
    UiHandler(DownloadService service) {
        super(Looper.getMainLooper());
    }
}
