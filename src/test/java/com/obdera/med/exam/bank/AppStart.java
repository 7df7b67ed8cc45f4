package com.obdera.med.exam.bank;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.activity.BaseSplashActivity;
import com.obdera.frame.crypto.CryptoUtil;
import com.obdera.frame.database.DatabaseUtil;
import com.obdera.frame.database.DbHelper;
import com.obdera.frame.widget.SplashAdView;
import com.obdera.med.exam.bank.app.dao.ChapterDao;
import com.obdera.med.exam.bank.app.dao.DbOpenHelper;
import com.obdera.med.exam.bank.app.dao.HonorDao;
import com.obdera.med.exam.bank.app.dao.MajorDao;
import com.obdera.med.exam.bank.app.dao.PointDao;
import com.obdera.med.exam.bank.app.dao.UserDao;
import com.obdera.med.exam.bank.app.entity.PageExtra;
import com.obdera.med.exam.bank.app.prefs.AppConstants;
import com.obdera.med.exam.bank.app.prefs.AppPrefs;
import com.obdera.med.exam.bank.app.ui.SplashActivity;
import com.obdera.med.exam.bank.app.ui.SubjectChooseActivity;
import com.obdera.med.exam.bank.box.db.BoxDao;
import com.obdera.med.exam.bank.box.db.DownloadDao;
import com.obdera.med.exam.bank.box.task.download.TaskPoolManager;
import com.obdera.med.exam.bank.exam.data.ExamDao;
import com.obdera.med.exam.bank.faq.image.ImageBucketLoader;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.obdera.frame.Await;

/** Test help: the app from its launcher, each screen it asks for built from the app's own intent, as the system would. */
public final class AppStart {

	private AppStart() {
	}

	/**
	 * What a new process starts with. Robolectric keeps static state from test to test, so the app's lazy
	 * singletons that hold the last test's preferences and database are dropped, and the session is emptied.
	 */
	public static void newProcess() {
		try {
			dropSingletons();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		// The session lives in static PageExtra fields too, so it is cleared to no user logged in.
		// Ltime becomes "", not null.
		PageExtra.setUid(null);
		PageExtra.setUserName(null);
		PageExtra.setSid(null);
		PageExtra.setLogin(false);
		PageExtra.setToken(null);
		PageExtra.setLtime("");
		// A new process starts with the download pool free: a pause that an earlier test left open ends here.
		while (TaskPoolManager.getSecondPool().isStopped()) {
			TaskPoolManager.getSecondPool().endUse();
		}
	}

	private static void dropSingletons() throws ReflectiveOperationException {
		for (Class<?> c : new Class<?>[] {AppPrefs.class, DatabaseUtil.class, MajorDao.class, ChapterDao.class,
				PointDao.class, HonorDao.class, BoxDao.class, DownloadDao.class, ExamDao.class, ImageBucketLoader.class}) {
			for (Field field : c.getDeclaredFields()) {
				// Only static, non-final reference fields are cleared. Final fields cannot be set
				// this way, and setting a primitive field to null throws, so primitives and
				// Strings keep their values.
				if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
						&& !field.getType().isPrimitive() && field.getType() != String.class) {
					field.setAccessible(true);
					field.set(null, null);
				}
			}
		}
		// DbHelper keeps its instance, but its database field is cleared, so it holds no handle
		// from the last test.
		Field database = DbHelper.class.getDeclaredField("database");
		database.setAccessible(true);
		database.set(DbHelper.getInstance(), null);
	}

	/** A returning user: privacy agreed, this version's guide seen, the major chosen (none when majorId is null). */
	public static void returningUser(String majorId, String majorName) {
		AppPrefs prefs = AppPrefs.getInstance2();
		prefs.setPrivacyAllowed(true);
		// Version 21 marks this version's guide as seen.
		prefs.setVersion(21);
		if (majorId != null) {
			prefs.setMajorId(majorId);
			prefs.setMajorName(majorName);
		}
	}

	/** The account that an earlier login left on the device, which the splash logs in with. */
	public static void storedAccount(String uid, String username, String password) throws Exception {
		// The tables are created before the user row is inserted.
		new DbOpenHelper(RuntimeEnvironment.getApplication()).execute();
		// The password is stored encrypted with the current package, in the form that the splash
		// logs in with.
		new UserDao().insertUser(uid, username, CryptoUtil.encrypt(AppConstants.currentPackage, password), "");
		AppPrefs.getInstance2().setUid(uid);
	}

	/** The launcher activity, once its ad page from the server has been shown and its time has passed. */
	public static SplashActivity splash() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		ViewGroup decor = (ViewGroup) splash.getWindow().getDecorView();
		// The ad page shows as the decor view's first child once the server's answer is laid out.
		Await.until("the ad page", () -> decor.getChildAt(0) instanceof SplashAdView);
		// Idling the stay time plus 100 ms lets the ad's time pass, so the splash moves on.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(BaseSplashActivity.stayTime + 100));
		return splash;
	}

	/** Waits until the app asks for this activity, then starts it with the app's intent. */
	public static <T extends Activity> T next(Class<T> cls) {
		Await.until("the app to open " + cls.getSimpleName(), () -> {
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
			// Peeking leaves the intent in place until it is the one asked for. Intents with no
			// component never match.
			return next != null && next.getComponent() != null && cls.getName().equals(next.getComponent().getClassName());
		});
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The finished child hands its result to the activity that started it for one. */
	public static void finishTo(Activity child, Activity parent) {
		// receiveResult hands the child's result code and data to the parent as its activity
		// result.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** The main screen as a returning user of major 1 reaches it from the launcher. */
	public static SubjectChooseActivity mainScreen() {
		returningUser("1", "临床执业医师");
		splash();
		// the main screen's header reads the honor titles that the splash fetches
		Await.until("the honor titles", () -> !BoxDao.getInstance().queryAllHonors().isEmpty());
		return next(SubjectChooseActivity.class);
	}

	/**
	 * Ends what a test's app still has going when the test ends: its requests are cancelled, its images no
	 * longer loaded, what is posted is run and its windows are closed. Else a late answer lays out an old
	 * screen on the main looper of the next test, before that test's Application exists.
	 */
	public static void settle() {
		if (BaseApplication.getInstance() != null) {
			// The predicate matches every request, so all queued requests are cancelled.
			BaseApplication.getInstance().getRequestQueue().cancelAll(request -> true);
		}
		ImageLoader.getInstance().stop();
		shadowOf(Looper.getMainLooper()).idle();
		WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
		// The window list is copied because removeView changes it during the loop.
		for (View root : new ArrayList<View>(windows.getWindowViews())) {
			// True removes each window at once, not on a later pass of the looper.
			windows.removeView(root, true);
		}
	}
}
