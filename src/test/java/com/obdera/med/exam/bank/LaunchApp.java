package com.obdera.med.exam.bank;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * Starts the app as its host would: the stand-in server behind the JVM's HTTP proxy, the manifest's
 * Application and LAUNCHER activity, then each activity that the app itself asks for (handing results
 * back and resuming the one below when one finishes). It types and taps nothing. Prints every screen
 * reached and saves a PNG of the last. Not matched by
 * surefire's includes; run through AppMain (see the README).
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class LaunchApp {

	/**
	 * Caps the loop, so an app that keeps starting activities, or never finishes, still ends the
	 * run.
	 */
	private static final int MAX_SCREENS = 20;

	/** An activity on the back stack: its controller and the request code it was started with. */
	private static final class Screen {
		final ActivityController<? extends Activity> controller;
		final Intent intent;
		final int requestCode;

		Screen(ActivityController<? extends Activity> controller, Intent intent, int requestCode) {
			this.controller = controller;
			this.intent = intent;
			this.requestCode = requestCode;
		}
	}

	@Test
	public void launch() throws Exception {
		StandInServer.startAsProxy();
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
		// Only the first LAUNCHER match is used. If nothing matches, get(0) throws here.
		intent.setClassName(app, found.get(0).activityInfo.name);
		System.out.println("application " + app.getClass().getName());

		Deque<Screen> stack = new ArrayDeque<>();
		// Request code -1 marks the launcher start, so no screen below ever gets a result for it.
		IntentForResult next = new IntentForResult(intent, -1, null);
		Activity activity = null;
		Toast toast = null;
		for (int i = 0; i < MAX_SCREENS; i++) {
			// Only a screen that is not already finishing counts as the one below (see find).
			Screen below = next == null ? null : find(stack, next.intent);
			if (below != null && (next.intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
				// as the system does: the screens above it close, and it takes the intent or starts anew
				while (stack.peek() != below) {
					stack.pop().controller.pause().stop().destroy();
				}
				if ((next.intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
					below.controller.newIntent(next.intent).resume();
				} else {
					// Without SINGLE_TOP, the found screen itself is destroyed and a new instance
					// of its class takes the intent.
					stack.pop().controller.pause().stop().destroy();
					stack.push(new Screen(Robolectric.buildActivity(below.controller.get().getClass(), next.intent).setup(),
							next.intent, next.requestCode));
				}
			} else if (next != null) {
				if (!stack.isEmpty()) {
					// The screen is only paused, not stopped, because it is resumed when the new
					// screen finishes.
					stack.peek().controller.pause();
				}
				// The class is loaded by name. nextActivity only returns intents whose component
				// is in this package.
				Class<? extends Activity> cls = Class.forName(next.intent.getComponent().getClassName())
						.asSubclass(Activity.class);
				stack.push(new Screen(Robolectric.buildActivity(cls, next.intent).setup(), next.intent, next.requestCode));
			} else if (stack.peek().controller.get().isFinishing()) {
				Screen done = stack.pop();
				Activity child = done.controller.get();
				done.controller.pause().stop().destroy();
				// Finishing screens further down are dropped without passing a result. They were
				// paused when the screen above started, so only stop and destroy remain.
				while (!stack.isEmpty() && stack.peek().controller.get().isFinishing()) {
					stack.pop().controller.stop().destroy();
				}
				// Every screen has finished, so the app has closed. activity still holds the last
				// screen for the screenshot.
				if (stack.isEmpty()) {
					break;
				}
				// Only a screen started for a result (request code 0 or more) passes its result
				// code and data down. receiveResult pairs them with the intent that started it.
				if (done.requestCode >= 0) {
					shadowOf(stack.peek().controller.get()).receiveResult(done.intent, shadowOf(child).getResultCode(),
							shadowOf(child).getResultIntent());
				}
				stack.peek().controller.resume();
			} else {
				break;
			}
			// Idling after every change lets answered requests and posted work show up before the
			// screen is printed.
			idle();
			activity = stack.peek().controller.get();
			// A screen that finished during its own setup is named but not dumped. The next pass
			// pops it.
			if (activity.isFinishing()) {
				System.out.println("screen " + activity.getClass().getName() + " (finished)");
			} else {
				System.out.println("screen " + activity.getClass().getName());
				dump(activity.getWindow().getDecorView(), "  ");
				for (Dialog dialog : showingDialogs()) {
					System.out.println("  dialog " + dialog.getClass().getName());
					dump(dialog.getWindow().getDecorView(), "    ");
				}
			}
			// Each toast is printed once: only when the latest toast is a different one from the
			// last printed.
			if (ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast() != toast) {
				toast = ShadowToast.getLatestToast();
				System.out.println("  toast \"" + ShadowToast.getTextOfLatestToast() + "\"");
			}
			// This is null when the app asked for nothing, which sends the next pass to the
			// finishing check.
			next = nextActivity(app, activity);
		}
		// activity is never null here, because the first pass always pushes the launcher screen.
		View root = activity.getWindow().getDecorView();
		// A view that was never laid out has width or height 0. Clamping to at least 1 pixel keeps
		// createBitmap from throwing.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The launch.png system property overrides the path. The parent directory must already
		// exist, or the stream fails to open.
		File png = new File(System.getProperty("launch.png", "target/launch.png"));
		try (FileOutputStream os = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
		}
		System.out.println("screenshot " + png.getAbsolutePath());
	}

	/** Runs the main looper, and waits for the server's answers, until the app is idle. */
	private static void idle() throws InterruptedException {
		// 50 rounds of idle plus a 100 ms sleep take about 5 s of real time. This lets background
		// threads post their answers back to the main looper.
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		// Then 5 s of looper time runs messages that were posted with a delay.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
	}

	/** The next activity of this app that was asked for, as the system would start it. */
	private static IntentForResult nextActivity(Application app, Activity current) {
		Intent next;
		// Every start is drained from the application. The activity's for-result record is taken
		// in the same step, so the two queues stay paired.
		while ((next = shadowOf(app).peekNextStartedActivity()) != null) {
			IntentForResult forResult = shadowOf(current).getNextStartedActivityForResult();
			shadowOf(app).getNextStartedActivity();
			// Only explicit intents to this package are followed. Implicit ones, and intents for
			// other apps, are printed and skipped.
			if (next.getComponent() != null && app.getPackageName().equals(next.getComponent().getPackageName())) {
				return forResult;
			}
			System.out.println("  (asked the system for " + next + ")");
		}
		return null;
	}

	/** The screen of the stack that runs the activity this intent names, or null. */
	private static Screen find(Deque<Screen> stack, Intent intent) {
		for (Screen screen : stack) {
			// Screens are matched by class name. Iteration starts at the top of the stack, so the
			// topmost non-finishing instance wins.
			if (screen.controller.get().getClass().getName().equals(intent.getComponent().getClassName())
					&& !screen.controller.get().isFinishing()) {
				return screen;
			}
		}
		return null;
	}

	/** The dialogs on the screen, the top one last. */
	private static List<Dialog> showingDialogs() {
		List<Dialog> showing = new ArrayList<>();
		// The shown dialogs include dismissed ones, so only those still showing are kept, in the
		// order they were shown.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) {
				showing.add(dialog);
			}
		}
		return showing;
	}

	private static void dump(View v, String indent) {
		// A hidden or gone view is left out together with all its children.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// Only positive ids are named, since View.NO_ID is -1.
		String id = v.getId() > 0 && v.getResources() != null ? " #" + name(v) : "";
		String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\""
				: v instanceof WebView ? " <" + ((WebView) v).getUrl() + ">" : "";
		System.out.println(indent + v.getClass().getSimpleName() + id + text);
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				dump(g.getChildAt(i), indent + "  ");
			}
		}
	}

	private static String name(View v) {
		try {
			return v.getResources().getResourceEntryName(v.getId());
		} catch (RuntimeException e) {
			return Integer.toHexString(v.getId());
		}
	}
}
