// Stand-in for the JPush client SDK's service entry: starts DownloadService for a message.
package cn.jpush.android.service;

import android.content.Context;
import android.content.Intent;

import cn.jpush.android.data.PushMessage;

public class ServiceInterface {
    public static void startDownload(Context context, PushMessage message) {
        context.startService(new Intent(context, DownloadService.class).putExtra(DownloadService.strings[14], message));
    }
}
