// Stand-in for the Umeng analytics SDK (no Umeng server here): page sessions go to the log, with their length.
package com.umeng.analytics;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";
    private static long resumedAt;

    public static void onResume(Context context) {
        resumedAt = SystemClock.elapsedRealtime();
        Log.d(TAG, "page start: " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        Log.d(TAG, "page end: " + context.getClass().getName() + ", " + (SystemClock.elapsedRealtime() - resumedAt) + " ms");
    }
}
