// Stand-in for the JPush client SDK's resource message: where the resource lands.
package cn.jpush.android.data;

public class ResourcePushMessage extends PushMessage {
    public String resourcePath;

    @Override
    public boolean isResource() {
        return true;
    }
}
