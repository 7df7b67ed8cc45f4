package com.obdera.med.exam.bank.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.obdera.med.exam.bank.R;

/**
 * 圆环进度: 底环上按进度(0~100)画出进度弧, 中间显示文字
 */
public class LoadingCircleView extends View {
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF oval = new RectF();
	private int progress;
	private String text = "";
	private int ringColor = R.color.gray;
	private int progressColor = R.color.title_bg;
	private int textColor = R.color.black;
	private float textSize = 20;

	public LoadingCircleView(Context context) {
		super(context);
	}

	public LoadingCircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	public void setText(String text) {
		this.text = text;
		invalidate();
	}

	/** 文字大小(sp) */
	public void setTextSize(int sp) {
		textSize = sp;
		invalidate();
	}

	/** 以下颜色均为颜色资源id */
	public void setRingColor(int colorRes) {
		ringColor = colorRes;
		invalidate();
	}

	public void setProgressColor(int colorRes) {
		progressColor = colorRes;
		invalidate();
	}

	public void setTextColor(int colorRes) {
		textColor = colorRes;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float stroke = Math.min(getWidth(), getHeight()) / 10f;
		float radius = Math.min(getWidth(), getHeight()) / 2f - stroke;
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		paint.setColor(getResources().getColor(ringColor));
		canvas.drawArc(oval, 0, 360, false, paint);
		paint.setColor(getResources().getColor(progressColor));
		canvas.drawArc(oval, -90, 360 * progress / 100f, false, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(getResources().getColor(textColor));
		paint.setTextSize(textSize * getResources().getDisplayMetrics().scaledDensity);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(text, cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
	}
}
