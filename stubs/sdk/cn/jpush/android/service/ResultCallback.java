// Stand-in for the JPush client SDK's download result callback: a downloaded message goes to
// DownloadService.handleDownloaded (after its progress notification, if one was shown, is removed); a failure
// shows the download status for its result code.
package cn.jpush.android.service;

import cn.jpush.android.data.PushMessage;

class ResultCallback {
    private final DownloadService service;
    private final boolean installed;
    private final int msgId;

    ResultCallback(DownloadService service, boolean installed, int msgId) {
        this.service = service;
        this.installed = installed;
        this.msgId = msgId;
    }

    void onDownloaded(PushMessage message) {
        DownloadService.downloadQueue.remove(message);
        if (!installed) {
            service.notificationManager.cancel(msgId);
        }
        DownloadService.handleDownloaded(service, message);
    }

    void onFailed(PushMessage message, int resultCode) {
        DownloadService.downloadQueue.remove(message);
        DownloadService.showDownloadStatus(service, msgId, message, resultCode);
    }
}
