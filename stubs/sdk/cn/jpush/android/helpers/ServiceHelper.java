// Stand-in for the JPush client SDK's service helper: a logout from the push server, logged only.
package cn.jpush.android.helpers;

import android.content.Context;
import android.util.Log;

public class ServiceHelper {
    public static void onLogout(Context context) {
        Log.d("JPush", "logged out of the push server");
    }
}
