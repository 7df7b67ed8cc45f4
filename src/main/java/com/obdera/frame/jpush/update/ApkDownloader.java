/*
 * Downloads an APK over HTTP on a background thread, shows its progress in an ongoing
 * notification, and opens the system installer when the download completes. The constructor builds
 * the notification and a main-looper Handler. startDownload prepares the target file under
 * savePath and starts DownloadThread, which streams the body into that file and posts progress,
 * done or failed messages to the Handler. Only the Handler, on the main thread, updates or cancels
 * the notification and calls installApk, so the worker thread never touches the notification
 * itself.
 */
package com.obdera.frame.jpush.update;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.RemoteViews;

import com.obdera.R;
import com.obdera.frame.device.FileUtil;
import com.obdera.frame.device.StringUtils;
import com.obdera.frame.logging.Logger2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ProxySelector;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.params.CoreConnectionPNames;

/**
 * 下载更新文件
 */
public class ApkDownloader {

	private static final String TAG = "ApkDownloader";

	/**
	 * Every post, update and cancel uses this one id, so they all address a single notification.
	 */
	private static final int NOTIFICATION_ID = 0x14;

	public static final int MSG_PROGRESS = 0x4001;

	public static final int MSG_DOWNLOAD_DONE = 0x4002;

	public static final int MSG_DOWNLOAD_FAILED = 0x40013;

	private Context context;

	private Handler handler;

	private File apkFile;

	private String downloadUrl;

	private String savePath;

	private String title;

	/**
	 * Appended to savePath to name the downloaded file. It is public and not final, so a caller
	 * can change it before startDownload.
	 */
	public static String APK_FILE_SUFFIX = "/temp.apk";

	private Notification notification = null;

	private NotificationManager notificationManager = null;

	public ApkDownloader(Context context, String downloadUrl, String savePath,
			String title) {
		this.context = context;
		this.downloadUrl = downloadUrl;
		this.savePath = savePath;
		this.title = title;
		initNotification();
	}

	/**
	 * 初始化
	 */
	@SuppressLint("HandlerLeak")
	private void initNotification() {
		SharedPreferences settings = context.getSharedPreferences(
				"client_preferences", Context.MODE_PRIVATE);
		// The icon resource id is read from the "client_preferences" store and falls back to the
		// launcher icon. The same lookup sets the image inside the custom layout.
		notification = new Notification(settings.getInt("NOTIFICATION_ICON",
				R.drawable.ic_launcher), this.title, System.currentTimeMillis());
		notification.contentView = new RemoteViews(context.getPackageName(),
				R.layout.notifi_layout);
		notification.contentView.setImageViewResource(R.id.notify_imageView,
				settings.getInt("NOTIFICATION_ICON", R.drawable.ic_launcher));
		notification.contentView
				.setProgressBar(R.id.notify_progressBar, 100, 0, false);
		notification.contentView.setTextViewText(R.id.notify_textView, "0%");
		notification.contentIntent = PendingIntent.getActivity(context, 0,
				new Intent(), 0);
		// FLAG_NO_CLEAR stops the user from dismissing the notification. It is removed only by the
		// cancel calls in the handler.
		notification.flags = Notification.FLAG_NO_CLEAR;
		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Bound to the main looper, so messages sent from DownloadThread are handled on the UI
		// thread.
		this.handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// msg.obj holds the percent as an Integer boxed by obtainMessage. Posting again
				// under the same id replaces the previous progress display.
				case ApkDownloader.MSG_PROGRESS:
					Logger2.info(TAG, String.valueOf(msg.obj));
					notification.contentView.setProgressBar(
							R.id.notify_progressBar, 100, (Integer) msg.obj,
							false);
					notification.contentView.setTextViewText(
							R.id.notify_textView, (Integer) msg.obj + "%");
					System.out.println((Integer) msg.obj);
					notificationManager.notify(ApkDownloader.NOTIFICATION_ID,
							notification);
					break;
				// The notification is cancelled before the installer is launched.
				case ApkDownloader.MSG_DOWNLOAD_DONE:
					notificationManager.cancel(ApkDownloader.NOTIFICATION_ID);
					installApk();
					break;
				case ApkDownloader.MSG_DOWNLOAD_FAILED:
					notificationManager.cancel(ApkDownloader.NOTIFICATION_ID);
					break;
				}
			}
		};
	}

	/**
	 * 开始下载
	 */
	public void startDownload() {
		// The notification is posted before the URL and path are checked.
		notificationManager.notify(ApkDownloader.NOTIFICATION_ID, notification);
		if (StringUtils.isEmpty(this.downloadUrl)
				|| StringUtils.isEmpty(savePath)) {
			return;
		}
		// The directory is ensured first, then the file is created if it is absent. If file
		// creation fails, the method returns without starting the thread.
		FileUtil.createDir(savePath);
		apkFile = new File(savePath + APK_FILE_SUFFIX);
		System.out.println(savePath + APK_FILE_SUFFIX);
		if (!apkFile.exists()) {
			try {
				apkFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
		}
		DownloadThread dt = new DownloadThread();
		dt.start();
	}

	/**
	 * 安装apk
	 */
	private void installApk() {
		// 下载完成通知安装
		try {

			String path = apkFile.getAbsolutePath();
			// Mode 644 gives group and others read access as well as the owner, before the file
			// URI is handed to another activity.
			FileUtil.chmod("644", path);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// FLAG_ACTIVITY_NEW_TASK is needed because the stored context may not be an activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Uri uri = Uri.parse("file://" + path);
			intent.setDataAndType(uri, "application/vnd.android.package-archive");
			context.startActivity(intent);
		} catch (Exception e) {
			// Failures while launching the installer are only printed.
			e.printStackTrace();
		}
	}

	/**
	 * 下载
	 */
	class DownloadThread extends Thread {
		@Override
		public void run() {
			DefaultHttpClient client = new DefaultHttpClient();
			InputStream is = null;
			FileOutputStream fos = null;
			// Both the connect timeout and the read timeout are 50000 ms.
			client.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, 50000);
			client.getParams().setParameter(
					CoreConnectionPNames.SO_TIMEOUT, 50000);
			// Routes connections through the JVM default ProxySelector, so system proxy settings
			// apply.
			client.setRoutePlanner(new ProxySelectorRoutePlanner(client
					.getConnectionManager().getSchemeRegistry(), ProxySelector.getDefault()));
			try {
				HttpGet get = new HttpGet(downloadUrl);
				HttpResponse response = client.execute(get);
				HttpEntity entity = response.getEntity();
				long length = entity.getContentLength();
				is = entity.getContent();
				if (is != null) {
					fos = new FileOutputStream(apkFile);
					byte[] buf = new byte[1024];
					int ch = -1;
					int process = 0;
					int percent = 0;
					int lastPercent = 0;
					// A progress message is sent only when the percent is a new multiple of 10.
					// Example: length 2048 with 1024-byte reads gives 50 and then 100, so two
					// messages are sent. A percent of 0 is never sent because lastPercent starts
					// at 0.
					while ((ch = is.read(buf)) != -1) {
						process += ch;
						percent = (int) (process * 100L / length);
						fos.write(buf, 0, ch);
						if (percent % 10 == 0) {
							if (lastPercent != percent) {
								lastPercent = percent;
								Message msg = handler.obtainMessage(
										MSG_PROGRESS, percent);
								handler.sendMessage(msg);
							}
						}

					}
					fos.flush();
					if (fos != null) {
						fos.close();
					}
					// A message is sent only after the stream is flushed and closed, so the
					// installer reads a complete file.
					if (apkFile.exists()) {
						handler.sendMessage(handler
								.obtainMessage(MSG_DOWNLOAD_DONE));
					} else {
						handler.sendEmptyMessage(MSG_DOWNLOAD_FAILED);
					}
					return;

				}
			} catch (Exception e) {
				e.printStackTrace();
				Logger2.error(TAG, e.toString());
				// Any network or I/O exception cancels the notification through the failed
				// message.
				handler.sendEmptyMessage(MSG_DOWNLOAD_FAILED);
				return;
			} finally {
				// Runs on every path out of the try, including the returns.
				client.getConnectionManager().shutdown();
			}
		}

	}
}
