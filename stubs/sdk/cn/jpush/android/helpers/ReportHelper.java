// Stand-in for the JPush client SDK's status report to the JPush server (none here): logged only.
package cn.jpush.android.helpers;

import android.content.Context;
import android.util.Log;

public class ReportHelper {
    public static void report(String msgId, int code, Context context) {
        Log.d("JPush", "report " + msgId + ": " + code);
    }
}
