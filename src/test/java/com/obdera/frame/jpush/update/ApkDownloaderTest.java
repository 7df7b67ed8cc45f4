package com.obdera.frame.jpush.update;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obdera.R;
import com.obdera.frame.Await;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.obdera.med.exam.bank.AppTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(AppTestRunner.class)
public class ApkDownloaderTest {

	/** The APK is fetched from the server into the save path with a progress notification, then installing that file is asked. */
	@Test
	public void downloadsToSavePathShowsProgressAndAsksToInstall() {
		// The server store gives the APK's length as text, and the file written by the downloader
		// must match the parsed value.
		int size = Integer.parseInt(Await.server().store().text("pushApkBytes", ""));
		Application app = RuntimeEnvironment.getApplication();
		File dir = new File(app.getFilesDir(), "update");
		new ApkDownloader(app, "http://manage.mobile.example/download/app.apk", dir.getPath(), "新版本").startDownload();
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// This is read right after the start, before the wait, because by the end no notification
		// 0x14 is left. The object kept here still carries the content view that is checked below.
		Notification progress = shadowOf(manager).getNotification(0x14);
		Await.until("the install prompt", () -> shadowOf(app).peekNextStartedActivity() != null);

		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The install intent names a fixed temp.apk in the save path as a file URI, not the URL's
		// own file name.
		assertEquals("file://" + new File(dir, "temp.apk").getAbsolutePath(), install.getDataString());
		assertEquals(size, new File(dir, "temp.apk").length());
		TextView percent = progress.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.notify_textView);
		assertEquals("100%", percent.getText().toString());
		// Once installing is asked, the progress notification is gone.
		assertEquals(null, shadowOf(manager).getNotification(0x14));
	}
}
