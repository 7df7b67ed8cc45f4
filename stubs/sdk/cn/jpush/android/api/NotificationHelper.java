// Stand-in for the JPush client SDK's notification helper: ids per message, the "download done" notification,
// the legacy setLatestEventInfo, and resource ids looked up by name in the app (after JPushInterface.init).
package cn.jpush.android.api;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.Constants;
import cn.jpush.android.data.PushMessage;

import java.util.HashMap;

public class NotificationHelper {

    /** kind 0: the result notification, 1: the progress notification. */
    public static int getNotificationId(PushMessage message, int kind) {
        return (message.messageId + ":" + kind).hashCode();
    }

    /** isRequested: the intent goes to a receiver (PushReceiver), else it opens an activity. */
    public static Notification buildNotification(Context context, int id, Intent intent, PushMessage message,
            boolean isUpdate, boolean isRequested) {
        if (intent == null) {
            return null;
        }
        PendingIntent pendingIntent = isRequested
                ? PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT)
                : PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        return new Notification.Builder(context).setContentTitle(message.title).setContentText(message.statusText)
                .setSmallIcon(Constants.iconResId != 0 ? Constants.iconResId : android.R.drawable.stat_sys_download_done)
                .setContentIntent(pendingIntent).setAutoCancel(true).build();
    }

    public static void setEventInfo(Notification notification, Context context, String title, String text,
            PendingIntent intent) {
        notification.extras.putCharSequence(Notification.EXTRA_TITLE, title);
        notification.extras.putCharSequence(Notification.EXTRA_TEXT, text);
        notification.contentIntent = intent;
    }

    /** The ids of the named resources of one type that the app has; names not found are left out. */
    public static HashMap<String, Integer> getResourceIds(String type, String[] names) {
        HashMap<String, Integer> ids = new HashMap<String, Integer>();
        Context context = JPushInterface.appContext;
        for (int i = 0; context != null && i < names.length; i++) {
            int id = context.getResources().getIdentifier(names[i], type, context.getPackageName());
            if (id != 0) {
                ids.put(names[i], id);
            }
        }
        return ids;
    }
}
