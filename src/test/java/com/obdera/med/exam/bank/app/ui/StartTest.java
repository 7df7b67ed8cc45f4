package com.obdera.med.exam.bank.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.obdera.frame.Await;
import com.obdera.frame.account.PreferenceHelper;
import com.obdera.frame.crypto.CryptoUtil;
import com.obdera.frame.widget.SplashAdView;
import com.obdera.med.exam.bank.AppStart;
import com.obdera.med.exam.bank.R;
import com.obdera.med.exam.bank.app.dao.UserDao;
import com.obdera.med.exam.bank.app.entity.PageExtra;
import com.obdera.med.exam.bank.app.prefs.AppConstants;
import com.obdera.med.exam.bank.app.prefs.AppPrefs;
import com.obdera.med.exam.bank.widget.indicator.TabPageIndicator;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.obdera.med.exam.bank.AppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import standin.StandInServer;

/** Splash with the ad page, privacy consent, guide pages, major selection, the main screen. */
@RunWith(AppTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class StartTest {

	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		AppStart.newProcess();
		server = Await.server();
	}

	/** A first run: the ad page of the server, agree, the guide to its last page, a major, its subjects as tabs. */
	@Test
	public void firstRunGoesThroughConsentGuideAndMajorToTheMainScreen() {
		// The activity is built directly so this run starts on the splash with no privacy consent
		// stored.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		ViewGroup decor = (ViewGroup) splash.getWindow().getDecorView();
		// The ad page is attached asynchronously, so wait for a SplashAdView to become the decor's
		// first child.
		Await.until("the ad page", () -> decor.getChildAt(0) instanceof SplashAdView);
		// This cast relies on the ad layout holding its WebView as the second child, at index 1.
		WebView ad = (WebView) ((ViewGroup) decor.getChildAt(0)).getChildAt(1);
		assertEquals("http://m.exam-site.example/webhtml/ad.html", shadowOf(ad).getLastLoadedUrl());
		assertTrue(server.last("/analysisApi/getAdvertisePage.shtm").param("appkey").length() > 0);

		// In PAUSED looper mode the main looper's clock only moves when told to. Four seconds runs
		// whatever the splash posted with a delay up to then.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		AllowPrivacyPrivilegesActivity privacy = AppStart.next(AllowPrivacyPrivilegesActivity.class);
		privacy.findViewById(R.id.tv_privacy_agree).performClick();
		assertTrue(privacy.isFinishing());
		// Control returns to the splash once the privacy screen has finished, and the splash then
		// opens the guide.
		AppStart.finishTo(privacy, splash);

		GuideActivity guide = AppStart.next(GuideActivity.class);
		assertTrue(splash.isFinishing());
		assertEquals(3, guide.viewPager.getAdapter().getCount());
		// Index 2 is the last of the three pages. Passing false skips the scroll animation, so the
		// swipe starts from that page at once.
		guide.viewPager.setCurrentItem(2, false);
		// swiping on from the last page leaves the guide
		guide.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 200, 0));
		// The drag runs from x=200 to x=100 within 10 ms, a 100 px swipe to the left.
		guide.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 200, 0));

		MajorSelect majors = AppStart.next(MajorSelect.class);
		ListView list = majors.findViewById(R.id.lv_major);
		Await.until("the majors", () -> list.getAdapter().getCount() == 2);
		// Position 1 is the second of the two majors, and its name is what gets stored.
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertEquals("护士资格", AppPrefs.getInstance2().getMajorName());

		SubjectChooseActivity main = AppStart.next(SubjectChooseActivity.class);
		assertEquals("护士资格", ((TextView) main.findViewById(R.id.public_title)).getText().toString());
		ViewGroup tabs = (ViewGroup) ((TabPageIndicator) main.findViewById(R.id.subjcet_indicator)).getChildAt(0);
		assertEquals(1, tabs.getChildCount());
		assertEquals("基础护理", ((TextView) tabs.getChildAt(0)).getText().toString());
		assertTrue(AppPrefs.getInstance2().isPrivacyAllowed());
		// The guide records version 21 once shown. A stored version below 21 makes it show again.
		assertEquals(21, AppPrefs.getInstance2().getVersion());
	}

	/** Refusing consent closes the splash: nothing else opens, and the next start asks again. */
	@Test
	public void refusingConsentClosesTheAppAndAsksAgainNextTime() {
		SplashActivity splash = AppStart.splash();
		AllowPrivacyPrivilegesActivity privacy = AppStart.next(AllowPrivacyPrivilegesActivity.class);
		privacy.findViewById(R.id.tv_privacy_refuse).performClick();
		AppStart.finishTo(privacy, splash);
		// Idle so the finishing splash's pending work runs before checking that nothing was
		// started.
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(splash.isFinishing());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
		assertFalse(AppPrefs.getInstance2().isPrivacyAllowed());
		// Consent was not stored, so a new start must ask again.
		AppStart.splash();
		AppStart.next(AllowPrivacyPrivilegesActivity.class);
	}

	/** The guide shows once a version: after an update it comes again, and the next start goes straight to the chosen major. */
	@Test
	public void guideShowsOnceForEachNewVersion() {
		AppStart.returningUser("1", "临床执业医师");
		// 20 is below the 21 the app records, so this start shows the guide again.
		AppPrefs.getInstance2().setVersion(20);
		AppStart.splash();
		AppStart.next(GuideActivity.class);
		assertEquals(21, AppPrefs.getInstance2().getVersion());

		// Version 21 is now stored, so this start skips the guide and opens the chosen major.
		AppStart.splash();
		SubjectChooseActivity main = AppStart.next(SubjectChooseActivity.class);
		assertEquals("临床执业医师", ((TextView) main.findViewById(R.id.public_title)).getText().toString());
	}

	/** A stored account is logged in by the splash, which fetches its offline allowance; a wrong stored password leaves the user a guest, and both reach the main screen. */
	@Test
	public void splashLogsInTheStoredAccountOnlyWithItsRightPassword() throws Exception {
		AppStart.returningUser("1", "临床执业医师");
		AppStart.storedAccount("100001", "student01", "abc123");
		AppStart.splash();
		AppStart.next(SubjectChooseActivity.class);
		assertTrue(PageExtra.isLogin());
		assertEquals("100001", PageExtra.getUid());
		// The allowance comes from the server's store. The splash saves it after the start has
		// already gone on, so wait for it instead of asserting at once.
		long allowance = Long.parseLong(server.store().text("offlineUseMinutes", ""));
		Await.until("the offline allowance", () -> PreferenceHelper.getInstance().getLong(PreferenceHelper.offlineUseTimeKey, 0) == allowance);

		// The stored password is replaced by "wrong1", encrypted the way the stored one is. The
		// next login is then refused.
		new UserDao().updatePassword("100001", CryptoUtil.encrypt(AppConstants.currentPackage, "wrong1"));
		AppStart.splash();
		AppStart.next(SubjectChooseActivity.class);
		assertFalse(PageExtra.isLogin());
	}

	/** The majors and subjects failing on the server do not hold the splash: the start goes on to the main screen. */
	@Test
	public void splashGoesOnWhenTheMajorsFailToLoad() {
		AppStart.returningUser("1", "临床执业医师");
		JsonObject data = server.store().data();
		JsonElement majors = data.get("majors");
		data.add("majors", new JsonPrimitive("broken")); // the server fails on the majors request
		try {
			// With the log cleared, last() sees only the request from this start.
			server.clearLog();
			AppStart.splash();
			Await.until("the majors request", () -> server.last("/newApi/qzbank/version2.0/getMajorAndSubject.shtm") != null);
			AppStart.next(SubjectChooseActivity.class);
		} finally {
			// The store's data is shared with later requests, so the majors are put back even when
			// the test fails.
			data.add("majors", majors);
		}
	}
}
