// Stand-in for the JPush client SDK's pushed message (what DownloadService downloads). The stand-in sends no
// silent or self-update messages, so those flags are false here.
package cn.jpush.android.data;

import java.io.Serializable;

public class PushMessage implements Serializable {
    public boolean shouldRestart;
    public boolean isDownloading;
    public boolean shouldReport;
    public String messageId;
    public String title;
    public String statusText;
    public int downloadStatus;

    public boolean isUpdate() {
        return false;
    }

    public boolean isApk() {
        return false;
    }

    public boolean isSilent() {
        return false;
    }

    public boolean isResource() {
        return false;
    }
}
