/*
 * Shows and updates download-style progress in a status-bar notification built from a custom
 * RemoteViews layout. The constructor builds the Notification and obtains the NotificationManager,
 * so every update method depends on that having run. updateProgress rebuilds the view with the new
 * percent and message and reposts it. updateMessage changes only the message text, and
 * cancelNotification removes the notification. All of these share one notification id.
 */
package com.obdera.frame.widget;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.obdera.R2;

/**
 * 通知栏更新进度
 *
 */
public class ProgressNotifier {

	/**
	 * Shared instance handed out by getInstance; the public constructor can still create separate
	 * ones.
	 */
	private static ProgressNotifier instance = null;
	private String title;
	private Context context;
	/**
	 * drawable id
	 */
	private int iconRes = R2.Drawable2.ic_launcher;
	/**
	 * notification id
	 */
	private int notificationId = 200;

	private Notification notification = null;
	private NotificationManager notificationManager = null;

	public ProgressNotifier(Context context, String title, int res) {
		super();
		this.context = context;
		this.title = title;
		this.iconRes = res;
		createNotification();
	}

	/**
	 * Only the first call's context, title and icon are used, and later arguments are ignored once
	 * the instance exists.
	 */
	public static ProgressNotifier getInstance(Context context, String title,
			int res) {
		if (instance == null) {
			instance = new ProgressNotifier(context, title, res);
		}
		return instance;
	}

	/**
	 * 创建通知栏进度条UI
	 */
	@SuppressWarnings("deprecation")
	private void createNotification() {
		@SuppressWarnings("deprecation")
		long when = System.currentTimeMillis();
		// The deprecated constructor sets the status-bar icon, the ticker title and the timestamp
		// in one step.
		notification = new Notification(iconRes, title, when);

		// 指定个性化视图
		notification.contentView = new RemoteViews(context.getPackageName(),
				R2.Layout.notifi_layout);
		notification.contentView.setImageViewResource(
				R2.Id.notify_imageView, iconRes);
		// 指定个性化视图中的进度条
		notification.contentView.setProgressBar(
				R2.Id.notify_progressBar, 100, 0, false);
		// The percent text starts at "0%" to match the empty bar set above.
		notification.contentView.setTextViewText(
				R2.Id.notify_textView, "0%");

		// 指定内容意图
		notification.contentIntent = PendingIntent.getActivity(context, 0,
                new Intent(), 0);

		// 获得NotificationManager实例
		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public void updateMessage(String msg){
		// This edits the existing contentView and reposts it, so the bar and percent stay as last
		// set.
		notification.contentView.setTextViewText(R2.Id.msg_textView, msg);
		notificationManager.notify(notificationId, notification);
	}
	
	/**
	 * 更新进度条
	 */
	public void updateProgress(int progress,String msg) {
		try {
			// Each update starts from a fresh RemoteViews, so the posted view holds only the
			// current icon, bar, percent and message.
			this.notification.contentView = new RemoteViews(context.getPackageName(),
					R2.Layout.notifi_layout);
			this.notification.contentView.setImageViewResource(
					R2.Id.notify_imageView, iconRes);
			// 指定个性化视图中的进度条
			this.notification.contentView.setProgressBar(
					R2.Id.notify_progressBar, 100, progress, false);
			// For example, progress 42 fills the bar to 42 of 100 and shows "42%".
			this.notification.contentView.setTextViewText(R2.Id.notify_textView, progress + "%");
			notification.contentView.setTextViewText(R2.Id.msg_textView, msg);
	
			// Posting again under the same id replaces the shown notification instead of adding a
			// new one.
			notificationManager.notify(notificationId, this.notification);
		} catch (SecurityException se) {
            // Each failure is printed and swallowed, so callers never learn that an update was not
            // shown.
            se.printStackTrace();
		} catch (OutOfMemoryError oom) {
            oom.printStackTrace();
		} catch (RuntimeException rx){
            rx.printStackTrace();
		} catch (Exception eX) {
            eX.printStackTrace();
		}
	}

	/**
	 * 取消通知
	 */
	public void cancelNotification() {
		// Removes only the notification posted under this object's id.
		notificationManager.cancel(notificationId);
	}

}
