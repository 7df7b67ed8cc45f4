// Stand-in for the JPush client SDK's debug log. The obfuscated callers pass nothing to most of these,
// so they log nothing; info passes a tag and a text.
package cn.jpush.android.util;

import android.util.Log;

public class DebugLog {
    public static void d() {
    }

    public static void i() {
    }

    public static void e() {
    }

    public static void logDetail() {
    }

    public static void logSummary() {
    }

    public static void debug() {
    }

    public static void verbose() {
    }

    public static void error() {
    }

    public static void warn() {
    }

    public static void exception() {
    }

    public static void info(String tag, String text) {
        Log.i(tag, text);
    }
}
