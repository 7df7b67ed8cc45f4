// Stand-in for the JPush client SDK's check whether a package is installed at a version or later.
package cn.jpush.android.helpers;

import android.content.Context;

public class AppInstalledChecker {
    public static boolean isInstalled(String packageName, int version, Context context) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode >= version;
        } catch (Exception e) {
            return false;
        }
    }
}
