/*
 * Scroller that multiplies the duration of every startScroll call by a settable factor, so callers
 * that pass fixed times can be slowed down or sped up.
 */
package com.obdera.med.exam.bank.exam.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * 可按比例调整滚动时长的Scroller
 */
public class DurationScaleScroller extends Scroller {
	/**
	 * Multiplier for each startScroll duration; 1 keeps the requested time, and 2.5 turns 250 ms
	 * into 625 ms.
	 */
	private double durationScale = 1;

	public DurationScaleScroller(Context context) {
		super(context);
	}

	public DurationScaleScroller(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}

	@SuppressLint("NewApi")
	public DurationScaleScroller(Context context, Interpolator interpolator, boolean flywheel) {
		super(context, interpolator, flywheel);
	}

	public void setDurationScale(double scale) {
		durationScale = scale;
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		// The int cast truncates toward zero, so 3 ms at scale 0.5 (1.5) becomes 1 ms.
		super.startScroll(startX, startY, dx, dy, (int) (duration * durationScale));
	}
}
