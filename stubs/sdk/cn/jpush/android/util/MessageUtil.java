// Stand-in for the JPush client SDK's message helpers: permission check, the intent that opens the app for a
// message, the installer prompt for a downloaded APK; silent downloads and raw packets are only logged.
package cn.jpush.android.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import cn.jpush.android.data.PushMessage;

import java.io.File;

public class MessageUtil {
    public static boolean hasPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static Intent buildClickIntent(Context context, PushMessage message, boolean fromNotification) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public static void onDownloadComplete(Context context, PushMessage message) {
        Log.d("JPush", "silent download done: " + message.messageId);
    }

    public static void installApk(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    public static void handleRawMessage(Context context, String action, String type, byte[] raw) {
        Log.d("JPush", "raw message " + (raw == null ? 0 : raw.length) + " bytes");
    }
}
