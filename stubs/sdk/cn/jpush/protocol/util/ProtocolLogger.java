// Stand-in for the JPush client SDK's protocol log.
package cn.jpush.protocol.util;

import android.util.Log;

public class ProtocolLogger {
    public static void log(String text) {
        Log.d("JPushProtocol", text);
    }
}
