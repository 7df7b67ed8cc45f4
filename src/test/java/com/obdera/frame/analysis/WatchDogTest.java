/*
 * Exercises the watch dog that the application owns, started with its default period, with 30 s of
 * looper time passed before the first check. One test signs a user in, then signs the same user in
 * from another device on the server, and expects one kick broadcast, a toast and the tracked
 * screen finishing. The other cuts the network and presets an offline budget of 3, expecting it to
 * reach 1 and then 0 with a kick. The watch dog is stopped after each test.
 */
package com.obdera.frame.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.obdera.frame.Await;
import com.obdera.frame.account.LoginRequest;
import com.obdera.frame.account.PreferenceHelper;
import com.obdera.frame.activity.BaseApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.obdera.med.exam.bank.AppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import standin.StandInServer;
import standin.StandInServer.Req;

@RunWith(AppTestRunner.class)
public class WatchDogTest {

	private final BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
	private WatchDog watchDog;

	@After
	public void stopWatching() {
		// Both tests set watchDog through watchAndWait30s before this runs; stopping it keeps its
		// scheduled checks from running on into the next test.
		watchDog.stopWatching();
	}

	/** As LoginActivity does after a sign-in; the first check comes 30 s later. */
	private void watchAndWait30s() {
		watchDog = app.getWatchDog();
		watchDog.setPeriod(WatchDog.DEFAULT_PERIOD);
		watchDog.start();
		// idleFor advances the main looper's clock and runs the tasks due in that span, so no real
		// 30 s pass.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
	}

	private void nextPeriod() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(WatchDog.DEFAULT_PERIOD));
	}

	private int kicks() {
		// Counts every kick broadcast sent so far, whatever its extras.
		return (int) shadowOf(app).getBroadcastIntents().stream().filter(i -> WatchDog.ACTION_KICK.equals(i.getAction())).count();
	}

	/**
	 * Only login checks for the given uid are kept, since other commands share the same path.
	 */
	private static List<Req> checks(StandInServer server, String uid) {
		return server.received("/api/index.php").stream()
				.filter(r -> r.param("cmd").equals("ucChkUserLogin") && r.param("ssouid").equals(uid)).collect(Collectors.toList());
	}

	@Test
	public void signInElsewhereKicksThisDevice() {
		StandInServer server = Await.server();
		String uid = server.store().addUser("watch01", "pw", "", "").uid;
		AtomicReference<ContentValues> login = new AtomicReference<ContentValues>();
		app.addToRequestQueue(new LoginRequest(app, "watch01", "pw", null, login::set));
		Await.until("the sign-in", () -> login.get() != null);
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		app.getActivityManager().addActivity(screen);

		watchAndWait30s();
		Await.until("the first check", () -> checks(server, uid).size() == 1);
		// The check must carry the session id that the sign-in returned.
		assertEquals(login.get().getAsString("sid"), checks(server, uid).get(0).param("sid"));
		server.store().signIn(server.store().user("watch01"), "another-device", "Tablet");
		nextPeriod();
		Await.until("the kick received", () -> kicks() > 0 && screen.isFinishing());

		// Two checks: the first while the session was this device's, the second after the other
		// device took over.
		assertEquals(2, checks(server, uid).size());
		assertEquals(1, kicks()); // none while the session was this device's
		assertEquals("您的账号已在其它终端登录，当前终端即将下线。", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void offlineTimeCountsDownAndKicksAtZero() {
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		PreferenceHelper prefs = PreferenceHelper.getInstance();
		// The budget of 3 must fall to 1 before the first nextPeriod and to 0 after it, when the
		// kick comes.
		prefs.putLong(PreferenceHelper.offlineUseTimeKey, 3);

		watchAndWait30s();
		Await.until("2 of 3 minutes used", () -> prefs.getLong(PreferenceHelper.offlineUseTimeKey, -1) == 1);
		// No kick while budget remains above zero.
		assertEquals(0, kicks());
		nextPeriod();
		Await.until("the kick and its toast", () -> kicks() > 0 && ShadowToast.getTextOfLatestToast() != null);
		assertEquals(0, prefs.getLong(PreferenceHelper.offlineUseTimeKey, -1));
		assertEquals("您的离线时长已用完，请联网后重新认证", ShadowToast.getTextOfLatestToast());
	}
}
