/*
 * Inflates the question bar into a plain activity and drives its SupportAntiChronometer on the
 * paused main looper, recording each listener call: onTick's count, or -1 for completion.
 */
package com.obdera.med.exam.bank.exam.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obdera.med.exam.bank.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.obdera.med.exam.bank.AppTestRunner;

@RunWith(AppTestRunner.class)
public class SupportAntiChronometerTest {

	/** Practice counts up (a tick at once, then each second) and stands still while paused; an hour's countdown shows hours. */
	@Test
	public void practiceCountsUpAndPauses() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		ViewGroup bar = new FrameLayout(activity);
		LayoutInflater.from(activity).inflate(R.layout.view_doquestion_bar, bar, true);
		activity.setContentView(bar);
		// The window visibility change is dispatched by hand before the clock is used, as loaded
		// does for the full screen.
		bar.dispatchWindowVisibilityChanged(View.VISIBLE);
		SupportAntiChronometer clock = bar.findViewById(R.id.tv_clock);
		List<Long> ticks = new ArrayList<Long>();
		clock.setOnTimeCompleteListener(new SupportAntiChronometer.OnTimeCompleteListener() {
			public void onTick(long time) {
				ticks.add(time);
			}

			public void onTimeComplete() {
				ticks.add(-1L);
			}
		});
		clock.restart();
		// 2.5 s after restart gives ticks 1 at once, then 2 at 1 s and 3 at 2 s; the 3 s paused
		// add none, and no -1 appears because a count up never completes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		clock.pause();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("[1, 2, 3]", ticks.toString());
		assertEquals(3, clock.getSpendTime());
		assertEquals("00:03", clock.getText().toString());
		// 3600 seconds formats with an hours field, as 01:00:00.
		clock.initCountDown(3600);
		assertEquals("01:00:00", clock.getText().toString());
	}
}
