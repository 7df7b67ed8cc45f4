// Stand-in for the JPush client SDK's receiver: a tap on a "downloaded" APK notification (DownloadService puts the
// message under its own extra key) asks to install that APK.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.data.ApkPushMessage;
import cn.jpush.android.util.MessageUtil;

public class PushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Object message = intent.getSerializableExtra(DownloadService.strings[14]);
        if (message instanceof ApkPushMessage) {
            MessageUtil.installApk(context, ((ApkPushMessage) message).apkPath);
        }
    }
}
