// Stand-in for the JPush client SDK (no push service here). init "connects": it keeps the app context and icon and
// broadcasts the app's registration id; stopPush/resumePush switch the connection. Alias and tag settings answer
// their callback on the main thread with a code: 0 done, 6002 timeout (not connected), 6003 invalid alias,
// 6005 invalid tag. Valid alias/tag: at most 40 bytes of letters, digits, Chinese and _@!#$&*+=.|
// Pushes are not sent by anyone: tests broadcast the ACTION_* intents with the EXTRA_* values themselves.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.jpush.android.Constants;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_CONTENT_TYPE = "cn.jpush.android.CONTENT_TYPE";
    public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

    private static final String TAG = "JPushInterface";
    static Context appContext;
    private static boolean connected;
    private static boolean stopped;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
        Constants.iconResId = appContext.getApplicationInfo().icon;
        connected = !stopped;
        String packageName = context.getPackageName();
        String registrationId = UUID.nameUUIDFromBytes(packageName.getBytes(StandardCharsets.UTF_8)).toString();
        Log.d(TAG, "init " + packageName + ", registration id " + registrationId);
        // The registration id is a name-based UUID of the package name, so it is the same on every
        // run. The JPush SDK instead gets its id from the JPush server.
        context.sendBroadcast(new Intent(ACTION_REGISTRATION_ID).addCategory(packageName).setPackage(packageName)
                .putExtra(EXTRA_REGISTRATION_ID, registrationId));
    }

    /**
     * Only logs. In the JPush SDK, onResume and onPause feed its usage statistics.
     */
    public static void onResume(Context context) {
        Log.d(TAG, "onResume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        Log.d(TAG, "onPause " + context.getClass().getName());
    }

    public static void reportNotificationOpened(Context context, String msgId) {
        Log.d(TAG, "notification opened: " + msgId);
    }

    public static void stopPush(Context context) {
        stopped = true;
        connected = false;
    }

    public static void resumePush(Context context) {
        stopped = false;
        connected = appContext != null;
    }

    public static boolean isPushStopped(Context context) {
        return stopped;
    }

    public static void setPushTime(Context context, Set<Integer> weekDays, int startHour, int endHour) {
        // Only logs the window. The JPush SDK limits pushes to these days and hours.
        Log.d(TAG, "push time " + (weekDays == null ? "every day" : weekDays) + " " + startHour + "-" + endHour);
    }

    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
        setAliasAndTags(context, alias, null, callback);
    }

    public static void setTags(Context context, Set<String> tags, TagAliasCallback callback) {
        setAliasAndTags(context, null, tags, callback);
    }

    public static void setAliasAndTags(Context context, final String newAlias, final Set<String> newTags,
            final TagAliasCallback callback) {
        int code = 0;
        if (!connected) {
            code = 6002;
        } else if (newAlias != null && !newAlias.isEmpty() && !isValid(newAlias)) {
            code = 6003;
        } else if (newTags != null && filterValidTags(newTags).size() != newTags.size()) {
            code = 6005;
        }
        Log.d(TAG, "set alias " + newAlias + " tags " + newTags + ": " + code);
        final int result = code;
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.gotResult(result, newAlias, newTags);
                }
            });
        }
    }

    public static Set<String> filterValidTags(Set<String> tags) {
        if (tags == null) {
            return null;
        }
        Set<String> valid = new LinkedHashSet<String>();
        for (String tag : tags) {
            if (tag != null && !tag.isEmpty() && isValid(tag)) {
                valid.add(tag);
            }
        }
        return valid;
    }

    private static boolean isValid(String name) {
        return name.getBytes(StandardCharsets.UTF_8).length <= 40 && name.matches("[\\w\\u4e00-\\u9fa5@!#$&*+=.|]+");
    }
}
