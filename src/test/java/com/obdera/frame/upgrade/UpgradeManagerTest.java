package com.obdera.frame.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;

import com.google.gson.JsonObject;
import com.obdera.frame.account.SignStorage;
import com.obdera.frame.update.AppUpdateChecker;
import com.obdera.frame.Await;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.obdera.med.exam.bank.AppTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

@RunWith(AppTestRunner.class)
public class UpgradeManagerTest {

	/** A newer version on the server is offered (3 days before the next check); none when up to date. */
	@Test
	public void newerVersionIsOfferedAndNoneWhenUpToDate() throws Exception {
		JsonObject version = StandInServer.startAsProxy().store().data().getAsJsonObject("appVersion");
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final List<String> answers = new ArrayList<String>();
		UpgradeManager manager = new UpgradeManager(activity, false);
		// The result array is read at indexes 0 and 2 and joined with a space: version name, then
		// download URL.
		manager.setResultCallback(strings -> answers.add(strings[0] + " " + strings[2]));
		manager.setErrorCallback(answers::add);
		manager.checkUpgrade();
		Await.until("the answer", () -> answers.size() == 1);
		assertEquals("3.3.0 http://manage.mobile.example/download/app.apk", answers.get(0));
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(offer.isShowing());
		// Right after an offer, SignStorage.check(3, CACHE_KEY) answers false.
		assertFalse(SignStorage.check(3, UpgradeManager.CACHE_KEY));

		// The server's stored object is changed in place, so the next check's answer carries
		// versionCode 21.
		version.addProperty("versionCode", 21);
		try {
			AppUpdateChecker checker = new AppUpdateChecker(activity, true);
			checker.setErrorCallback(answers::add);
			checker.check();
			Await.until("the answer", () -> answers.size() == 2);
		} finally {
			version.addProperty("versionCode", 22);
		}
		// The up-to-date answer comes through the error callback, and the same text is shown as a
		// toast.
		assertEquals("当前已是最新版本", answers.get(1));
		assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
	}
}
