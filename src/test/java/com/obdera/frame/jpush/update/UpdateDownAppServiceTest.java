/*
 * Drives UpdateDownAppService through a shadowed DownloadManager. The service is started with URL
 * and title extras and must enqueue one request. The test then plays the system download by
 * copying the server's APK to that request's destination and reporting half progress through a
 * content change. Finally it sends two completion broadcasts: one with a foreign id, which must be
 * ignored, and one with the request's id, which must start the install and clear the notification.
 */
package com.obdera.frame.jpush.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.net.Uri;

import com.obdera.frame.Await;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.obdera.med.exam.bank.AppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

@RunWith(AppTestRunner.class)
@Config(shadows = UpdateDownAppServiceTest.ShadowDownloads.class)
public class UpdateDownAppServiceTest {

	/** Robolectric's download cursor lacks isAfterLast, which the service's loops use. */
	@Implements(DownloadManager.class)
	public static class ShadowDownloads extends ShadowDownloadManager {
		@Implementation
		@Override
		protected Cursor query(DownloadManager.Query query) {
			return new CursorWrapper(super.query(query)) {
				@Override
				public boolean isAfterLast() {
					// A position at or past the count means after the last row. For example, with
					// one row, moveToNext past it leaves position 1, and 1 >= 1 ends the loop.
					return getPosition() >= getCount();
				}
			};
		}
	}

	/** The system download of the APK (played here: fetched from the server to the request's file) drives the progress notification; only its own completion asks to install it. */
	@Test
	public void downloadShowsProgressAndOnlyItsCompletionAsksToInstall() throws Exception {
		int size = Integer.parseInt(Await.server().store().text("pushApkBytes", ""));
		Application app = RuntimeEnvironment.getApplication();
		String url = "http://manage.mobile.example/download/app.apk";
		Robolectric.buildService(UpdateDownAppService.class, new Intent().putExtra(UpdateDownAppService.EXTRA_URL, url)
				.putExtra(UpdateDownAppService.EXTRA_TITLE, "新版本")).create().startCommand(0, 1);
		DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		Cursor cursor = downloads.query(new DownloadManager.Query());
		cursor.moveToFirst();
		// The service's request is the first row. Its id ties the request, the completion
		// broadcasts and the install URI together.
		long id = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID));
		ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(downloads).getRequest(id));
		assertEquals(url, request.getUri().toString());

		File apk = new File(request.getDestination().getPath());
		// The destination's folder may not exist in the sandbox, and Files.copy does not create
		// parent folders.
		apk.getParentFile().mkdirs();
		try (InputStream in = new URL(url).openStream()) {
			Files.copy(in, apk.toPath());
		}
		assertEquals(size, apk.length());
		request.setTotalSize(size);
		// Half of the total is reported as done, and the notification must then show 50.
		request.setBytesSoFar(size / 2);
		// The change is signalled on the downloads content URI, and the main looper is idled so
		// the service re-reads progress before the notification is checked.
		app.getContentResolver().notifyChange(Uri.parse("content://downloads/my_downloads"), null);
		ShadowLooper.idleMainLooper();
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(50, shadowOf(notifications.getActiveNotifications()[0].getNotification()).getProgress());

		request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
		// A completion for another id (id + 1) must not start the install.
		app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id + 1));
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(app).getNextStartedActivity());
		app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		ShadowLooper.idleMainLooper();
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The install opens the download through its content URI for that id, not through the file
		// path.
		assertEquals("content://downloads/all_downloads/" + id, install.getDataString());
		// After the install is asked, no notification is left active.
		assertEquals(0, notifications.getActiveNotifications().length);
	}
}
