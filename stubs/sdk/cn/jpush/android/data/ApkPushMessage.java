// Stand-in for the JPush client SDK's APK message: where the APK lands and what to do with it.
package cn.jpush.android.data;

public class ApkPushMessage extends PushMessage {
    public String apkPath;
    public String source;
    public String packageName;
    public String targetPackage;
    public boolean hasSource;
    public boolean showNotification;
    public boolean autoInstall;
    public int targetVersion;

    @Override
    public boolean isApk() {
        return true;
    }
}
