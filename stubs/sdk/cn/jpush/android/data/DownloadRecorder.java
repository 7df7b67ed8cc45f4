// Stand-in for the JPush client SDK's download record: keeps package and source of each downloaded APK by message id
// in the shared preferences "jpush_downloads".
package cn.jpush.android.data;

import android.content.Context;

public class DownloadRecorder {
    public static void record(Context context, PushMessage message, String packageName, String source) {
        context.getSharedPreferences("jpush_downloads", Context.MODE_PRIVATE).edit()
                .putString(message.messageId, packageName + "|" + source).apply();
    }
}
