package com.obdera.med.exam.bank.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.obdera.med.exam.bank.R;

/**
 * 掌握度进度条: 灰色底条上按百分比画出主题色部分
 */
public class RateView extends View {
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int percent;

	public RateView(Context context) {
		super(context);
	}

	public RateView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 百分比, 0~100 */
	public void setPercenter(int percent) {
		this.percent = Math.max(0, Math.min(100, percent));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radius = getHeight() / 2f;
		paint.setColor(getResources().getColor(R.color.gray));
		canvas.drawRoundRect(0, 0, getWidth(), getHeight(), radius, radius, paint);
		paint.setColor(getResources().getColor(R.color.title_bg));
		canvas.drawRoundRect(0, 0, getWidth() * percent / 100f, getHeight(), radius, radius, paint);
	}
}
