/*
 * Chronometer that keeps its own seconds counter in currentTime and shows it as mm:ss or HH:mm:ss.
 * It counts up by default, or down to zero once initCountDown has run. The tick listener,
 * installed only by the attribute constructor, steps the counter once per tick, reports it to
 * OnTimeCompleteListener and redraws the text. startFrom, resume and pause only start or stop the
 * underlying ticking. For a countdown, call initCountDown before starting, since it sets the
 * format and both stored times.
 */
package com.obdera.med.exam.bank.exam.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Chronometer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class SupportAntiChronometer extends Chronometer {
	public SupportAntiChronometer(Context context) {
		super(context);
	}

	public SupportAntiChronometer(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setOnChronometerTickListener(tickListener);
	}

	private OnTimeCompleteListener timeCompleteListener;
	private SimpleDateFormat timeFormat;
	private long currentTime;// 当前时间
	private long initialTime;// 初始时间

	/**
	 * False counts up from currentTime; true counts down and halts at zero.
	 */
	private boolean countDown = false;

	public void setIsCountDown(boolean countDown) {
		this.countDown = countDown;
	}

	public void startFrom(long time) {
		// -1 rewinds to initialTime and keeps it; any other value becomes both the current time
		// and the restart point.
		if (time == -1) {
			this.currentTime = initialTime;
		} else {
			this.currentTime = time;
			this.initialTime = time;
		}
		this.start();
	}

	public void restart() {
		startFrom(-1);
	}

	public void resume() {
		this.start();
	}

	public void pause() {
		this.stop();
	}

	Chronometer.OnChronometerTickListener tickListener = new OnChronometerTickListener() {
		@Override
		public void onChronometerTick(Chronometer chronometer) {
			if (countDown) {
				// Exactly 0 stops ticking and fires onTimeComplete; a negative value, as from
				// startFrom(-5), is only clamped to 0 without notifying. onTick is skipped in both
				// cases.
				if (currentTime <= 0) {
					if (currentTime == 0) {
						SupportAntiChronometer.this.stop();
						if (timeCompleteListener != null) {
							timeCompleteListener.onTimeComplete();
						}
					}
					currentTime = 0;
					updateText();
					return;
				} else {
					currentTime--;
				}
			} else {
				currentTime++;
			}
			if (timeCompleteListener != null) {
				timeCompleteListener.onTick(currentTime);
			}
			updateText();
		}
	};

	public void setOnTimeCompleteListener(OnTimeCompleteListener timeCompleteListener) {
		this.timeCompleteListener = timeCompleteListener;
	};

	public void initCountDown(long initialTime) {
		this.countDown = true;
		// Times are seconds, so 3600 or more needs the hour field: 5400 shows 01:30:00, while 900
		// shows 15:00.
		if (initialTime >= 60 * 60) {
			timeFormat = new SimpleDateFormat("HH:mm:ss");
		} else if (initialTime < 60 * 60) {
			timeFormat = new SimpleDateFormat("mm:ss");
		}
		// The seconds are formatted as a Date near the epoch, so GMT keeps the device's zone
		// offset out of the shown digits.
		timeFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
		this.currentTime = initialTime;
		this.initialTime = initialTime;
		updateText();
	}

	private void updateText() {
		// Count-up use never calls initCountDown, so it falls back to mm:ss; 75 s shows 01:15.
		if (timeFormat == null) {
			timeFormat = new SimpleDateFormat("mm:ss");
			timeFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
		}
		setText(timeFormat.format(new Date(currentTime * 1000)));
	}

	/**
	 * 返回做题花费的时间
	 */
	public long getSpendTime() {
		if (countDown) {
			// Spent time is elapsed seconds: starting at 1800 with 1200 left gives 600.
			return initialTime - currentTime;
		} else {
			return currentTime;
		}
	}
	public long getCountDownRemainTime() {
		return this.currentTime;
	}
	/**
	 * 返回当前时间，对于正向和倒计时都有效
	 */
	public long getNowTime() {
		return this.currentTime;
	}

	public interface OnTimeCompleteListener {
		void onTick(long time);
		void onTimeComplete();
	}

}
