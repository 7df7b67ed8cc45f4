// Stand-in for the JPush client SDK's session state: whether the push connection has signed in.
package cn.jpush.android;

public class LoginState {
    private static boolean loggedIn;

    public static void setLoggedIn(boolean value) {
        loggedIn = value;
    }
}
