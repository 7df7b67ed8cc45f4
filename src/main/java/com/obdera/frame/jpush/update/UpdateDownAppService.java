/*
 * Downloads an application package from the URL in the start intent with the system
 * DownloadManager, showing its own progress notification and then opening the installer. onCreate
 * registers a completion receiver and a progress observer before onStart enqueues the download.
 * The receiver and the observer both read the downloadId, downloadManager and apkFileName fields
 * that onStart and startDownload fill in. When the downloads folder cannot be created or the
 * enqueue fails, the URL is opened in a browser instead. The service stops itself after the
 * installer is opened, and onDestroy then unregisters both listeners.
 */
package com.obdera.frame.jpush.update;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.obdera.R;

import java.io.File;

/**
 * 下载更新应用Service
 * 
 * 
 */
public class UpdateDownAppService extends Service {
	/**
	 * Intent extra keys that a caller sets when starting this service.
	 */
	public static final String EXTRA_URL = "url";
	public static final String EXTRA_TITLE = "title";
	public static final String ACTION_CANCEL_UPDATE = "com.obdera.frame.action.CancleUpdate";

	/**
	 * The same id is used to post, update and cancel the single progress notification.
	 */
	private static final int NOTIFICATION_ID = 123123120;
	private static final int PROGRESS_MAX = 100;
	/**
	 * Set by startDownload; the receiver and the observer use it to pick out this service's
	 * download from all others.
	 */
	private long downloadId;
	private NotificationCompat.Builder notificationBuilder;
	private DownloadManager downloadManager;
	private NotificationManager notificationManager;
	private String appTitle;
	private String apkFileName;

	@Override
	public void onCreate() {
		super.onCreate();
		IntentFilter filter = new IntentFilter();
		filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		// Registered before any download starts, so no completion broadcast can be missed.
		registerReceiver(downloadReceiver, filter);
		getContentResolver().registerContentObserver(
				Uri.parse("content://downloads/my_downloads"), true,
				progressObserver);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// A restart with a null intent has no URL to download, so the service just stops.
		if (intent == null) {
			stopSelf();
			return;
		}
		appTitle = intent.getStringExtra(EXTRA_TITLE);
		String url = intent.getStringExtra(EXTRA_URL);
		downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
		Uri uri = Uri.parse(url);
		DownloadManager.Request req = new DownloadManager.Request(uri);
		// Downloads only over Wi-Fi and never while roaming.
		req.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
		req.setAllowedOverRoaming(false);
		req.setMimeType(MimeTypeMap.getFileExtensionFromUrl(url));
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			// On API 12 and later the system notification is hidden, because this service posts
			// its own.
			req.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
		}
		req.setVisibleInDownloadsUi(true);
		File dir = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		// Creates the downloads folder if needed; if that fails the URL goes to a browser.
		if (!dir.exists() || !dir.isDirectory()) {
			if (!dir.mkdirs()) {
				openInBrowser(url);
				stopSelf();
				return;
			}
		}
		// Names the file by the current millisecond time so each download gets a new name; the
		// receiver rebuilds the path from it on older APIs.
		apkFileName = System.currentTimeMillis() + ".apk";
		req.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
				apkFileName);
		req.setTitle(appTitle);
		// 如果已在下载，不重复下载
		if (isDownloading(uri)) {
			Toast.makeText(getApplicationContext(), "正在下载", Toast.LENGTH_SHORT).show();
		} else {
			// Any exception while enqueuing falls back to opening the URL in a browser.
			try {
				startDownload(appTitle, req);
			} catch (Exception e) {
				openInBrowser(url);
				stopSelf();
			}
		}
	}

	@Override
	public void onDestroy() {
		if (downloadReceiver != null)
			unregisterReceiver(downloadReceiver);
		if (progressObserver != null)
			getContentResolver().unregisterContentObserver(progressObserver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null)
				return;
			if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
				long id = intent.getLongExtra(
						DownloadManager.EXTRA_DOWNLOAD_ID, -1);
				// The extra defaults to -1, so a broadcast without an id, or one for another
				// download, is ignored.
				if (id != downloadId)
					return;
				cancelNotification();
				Uri apkUri = null;
				// API 12 and later ask DownloadManager for the file's URI; older versions build it
				// from the folder and apkFileName.
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
					apkUri = downloadManager.getUriForDownloadedFile(id);
				} else {
					String apkPath = Environment
							.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + apkFileName;
					apkUri = Uri.fromFile(new File(apkPath));
				}
				openApk(apkUri);
				stopSelf();
			}
		}
	};

	private void openApk(Uri apkUri) {
		try {
			Intent promptInstall = new Intent(Intent.ACTION_VIEW);
			// NEW_TASK is needed because the activity is started from a Service, not from an
			// activity.
			promptInstall.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			promptInstall.setDataAndType(apkUri,
					"application/vnd.android.package-archive");
			startActivity(promptInstall);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private boolean isDownloading(Uri uri) {
		DownloadManager.Query query = new DownloadManager.Query();
		// Only running downloads are checked, and the match is by equal parsed URIs, so a finished
		// or paused download of the same URL does not block a new one.
		query.setFilterByStatus(DownloadManager.STATUS_RUNNING);
		Cursor cursor = downloadManager.query(query);
		if (cursor != null) {
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
					.moveToNext()) {
				String url = cursor.getString(cursor
						.getColumnIndex(DownloadManager.COLUMN_URI));
				if (Uri.parse(url).equals(uri)) {
					cursor.close();
					Log.v("DOWN", String.format("%s is downloading.return %s.",
							uri.toString(), String.valueOf(true)));
					return true;
				}
			}
			cursor.close();
			Log.v("DOWN", String.format("%s is downloading.return %s.",
					uri.toString(), String.valueOf(false)));
			return false;
		}
		return false;
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private boolean isDownloadPaused(long id) {
		DownloadManager.Query query = new DownloadManager.Query();
		query.setFilterByStatus(DownloadManager.STATUS_PAUSED);
		Cursor cursor = downloadManager.query(query);
		if (cursor != null && cursor.getCount() > 0) {
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
					.moveToNext()) {
				if (cursor.getLong(cursor
						.getColumnIndex(DownloadManager.COLUMN_ID)) == id) {
					cursor.close();
					return true;
				}
			}
			cursor.close();
			return false;
		}
		return true;
	}

	protected void cancelNotification() {
		if (notificationManager != null) {
			notificationManager.cancel(NOTIFICATION_ID);
		}
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public void startDownload(String title, DownloadManager.Request request) {
		// The returned id links the later broadcasts and progress queries to this request.
		downloadId = downloadManager.enqueue(request);
		notificationBuilder = new NotificationCompat.Builder(
				this);
		// Starts as an indeterminate bar until the observer reports the first byte counts.
		notificationBuilder.setOngoing(true).setContentTitle(title)
				.setProgress(PROGRESS_MAX, 0, true).setSmallIcon(R.drawable.ic_launcher);
		Notification n = notificationBuilder.build();
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notificationManager.notify(NOTIFICATION_ID, n);
	}

	public void updateProgress(int progress) {
		// Switches the bar to determinate and reposts the notification under the same id.
		notificationBuilder.setProgress(PROGRESS_MAX, progress, false);
		notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
	}

	ContentObserver progressObserver = new ContentObserver(new Handler()) {
		@TargetApi(Build.VERSION_CODES.GINGERBREAD)
		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			DownloadManager.Query query = new DownloadManager.Query();
			// Queries only this download; e.g. 512000 of 2048000 bytes gives 0.25 * 100 = 25
			// percent.
			query.setFilterById(downloadId);
			Cursor c = downloadManager.query(query);
			if (c != null) {
				c.moveToFirst();
				if (!c.isAfterLast()) {
					long currentSize = c.getLong(c
							.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
					long totalSize = c.getLong(c
							.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
					int percent = (int) (((float) currentSize) / totalSize * 100);
					updateProgress(percent);
				}
				c.close();
			}
		}
	};

	/**
	 * Fallback path: a URL that fails to parse is dropped quietly, and a missing browser only
	 * shows a toast.
	 */
	private void openInBrowser(String url) {
		Intent i = new Intent();
		i.setAction(Intent.ACTION_VIEW);
		Uri uri;
		try {
			uri = Uri.parse(url);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setData(uri);
		try {
			this.startActivity(i);
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), "未安装浏览器", Toast.LENGTH_SHORT)
					.show();
		}
	}

}
