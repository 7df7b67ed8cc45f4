/*
 * Checks SystemDownloader.download against Robolectric's DownloadManager shadow. With external
 * storage unmounted, nothing is enqueued. Once storage is mounted, one request is made for the
 * URL, with its destination in the public downloads directory under the URL's file name. The test
 * then copies the server's APK to that destination and checks the size against the stored byte
 * count.
 */
package com.obdera.frame.jpush.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Environment;

import com.obdera.frame.Await;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.obdera.med.exam.bank.AppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

@RunWith(AppTestRunner.class)
public class SystemDownloaderTest {

	/** The system download manager is asked for the APK into the public <dir>/<file name of the URL>; no request without storage. */
	@Test
	public void enqueuesTheApkIntoTheStorageDirectory() throws Exception {
		int size = Integer.parseInt(Await.server().store().text("pushApkBytes", ""));
		Application app = RuntimeEnvironment.getApplication();
		DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		String url = "http://manage.mobile.example/download/app.apk";
		// The storage state is set before each call, and the request count after it shows whether
		// that call enqueued anything.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		SystemDownloader.download(app, url, Environment.DIRECTORY_DOWNLOADS);
		assertEquals(0, shadowOf(downloads).getRequestCount());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SystemDownloader.download(app, url, Environment.DIRECTORY_DOWNLOADS);
		assertEquals(1, shadowOf(downloads).getRequestCount());
		Cursor cursor = downloads.query(new DownloadManager.Query());
		cursor.moveToFirst();
		// After exactly one request, the first row of the query is that request.
		long id = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID));
		ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(downloads).getRequest(id));
		assertEquals(url, request.getUri().toString());
		File apk = new File(request.getDestination().getPath());
		// Canonical paths on both sides keep relative parts or links in the sandbox's storage path
		// from failing the match.
		assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "app.apk").getCanonicalPath(),
				apk.getCanonicalPath());
		// No mkdirs is done here, so this copy only succeeds if the destination's folder already
		// exists.
		try (InputStream in = new URL(url).openStream()) {
			Files.copy(in, apk.toPath());
		}
		assertEquals(size, apk.length());
	}
}
