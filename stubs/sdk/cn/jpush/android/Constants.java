// Stand-in for the JPush client SDK's constants: the app icon that JPushInterface.init reads from the app.
package cn.jpush.android;

public class Constants {
    public static int iconResId;
}
