// Stand-in for the JPush client SDK's service handler on the main thread; message 0: no storage to download to.
package cn.jpush.android.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

class MessageHandler extends Handler {
    private final DownloadService service;

    MessageHandler(DownloadService service, Context context) {
        super(context.getMainLooper());
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            Log.w("JPush", "no external storage: " + service.currentMessage.messageId + " not downloaded");
        }
    }
}
