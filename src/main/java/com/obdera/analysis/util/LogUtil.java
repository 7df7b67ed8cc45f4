/*
 * Forwards to the matching android.util.Log level only while Analysis.isEnabled() is true. When it
 * is false, all four methods log nothing.
 */
package com.obdera.analysis.util;

import android.util.Log;

import com.obdera.analysis.Analysis;

public class LogUtil {

    public static void error(String TAG, String s) {
        if (Analysis.isEnabled()) {
            Log.e(TAG, s);
        }

    }

    public static void info(String TAG, String s) {
        if (Analysis.isEnabled()) {
            Log.i(TAG, s);
        }
    }
    
    public static void verbose(String TAG, String s) {
        if (Analysis.isEnabled()) {
            Log.v(TAG, s);
        }
    }
    
    public static void debug(String TAG, String s) {
        if (Analysis.isEnabled()) {
            Log.d(TAG, s);
        }
    }
}
