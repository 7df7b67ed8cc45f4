/*
 * Draws a circular download indicator: a full grey track, a progress arc that starts at the bottom
 * and grows clockwise, the percentage as text near the bottom edge, and a stop icon. onMeasure
 * stores width and height. The first onDraw derives the arc rectangle and icon offset from the
 * width and caches them. setPercenter clamps and truncates the progress, then triggers a redraw.
 */
package com.obdera.med.exam.bank.box.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.obdera.med.exam.bank.R;
import com.obdera.med.exam.bank.box.util.ViewUtils;

/**
 * 外圈进度条控件.
 */
public class DownloadProgressView extends View {

	public DownloadProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// context must be assigned before init(), because setupPaints passes it to
		// ViewUtils.dipToPx.
		this.context = context;
		init();
	}
	public DownloadProgressView(Context context) {
		this(context, null);
	}
	public DownloadProgressView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/** 停止下载按钮位图 */
	private Bitmap icon;
	/** 下载进度 */
	private int percent;
	/** 下载进度参数.0-100 */
	private float maxPercent = 100;
	/** 圆环控件宽高 */
	private int width, height;
	/** 进度文字画笔 */
	private Paint textPaint;
	private int textColor;
	/** 停止下载按钮位图宽度 */
	private int iconWidth;
	/** 进度描边画笔 */
	private Paint arcPaint;
	private int progressColor, trackColor;
	/** 用于获取到win屏幕的dis值 */
	private Context context;
	/** 确保只有第一次进入的时候重设 */
	boolean firstDraw = true;

	private android.graphics.RectF arcRect;

	private void init() {
		arcPaint = new Paint();
		textPaint = new Paint();
		icon = BitmapFactory.decodeResource(getResources(), R.drawable.stop_down);
		setupPaints();
	}

	/**
	 * 初始化画笔
	 */
	private void setupPaints() {
		textColor = getResources().getColor(R.color.exam_answer_text_gray);
		progressColor = getResources().getColor(R.color.title_bg);
		trackColor = getResources().getColor(R.color.point_master_circle_progressbg);

		arcPaint.setAntiAlias(true);
		arcPaint.setStrokeWidth(ViewUtils.dipToPx(context, 1));
		arcPaint.setStyle(Paint.Style.STROKE);
		arcPaint.setStrokeCap(Paint.Cap.ROUND);
		arcPaint.setColor(trackColor);

		textPaint.setAntiAlias(true);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setColor(textColor);
		textPaint.setTextSize(dipToPx(13));
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		// The rectangle and icon offset are computed only on the first draw, so a later change in
		// width is not picked up. Example: width 100 and an icon 40 wide give iconOffset = 30.
		if (firstDraw) {
			this.iconWidth = icon.getWidth();
			this.iconOffset = (width - iconWidth) / 2;
			firstDraw = !firstDraw;

			// Both sides of the rectangle come from width, so the ring is a square of the view's
			// width inset by 5px.
			this.arcRect = new RectF(5, 5, width - 5, width - 5);
		}
		arcPaint.setColor(trackColor);
		// The full-circle track is drawn first so the progress arc painted after it covers it.
		canvas.drawArc(arcRect, 0, 360, false, arcPaint);
		canvas.drawText(percent + "%", width / 2, height - dipToPx(5), textPaint);
		// percent is an int divided by a float, e.g. 45/100f = 0.45, which gives a 162 degree
		// sweep.
		float angle = percent / maxPercent;
		// 进度角度
		arcPaint.setColor(progressColor);
		canvas.drawArc(arcRect, 90, 360 * angle, false, arcPaint);
		// iconOffset is used for both x and y, so the icon sits centred within the top
		// width-by-width square.
		canvas.drawBitmap(icon, iconOffset, iconOffset, arcPaint);
		super.onDraw(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int wMode = MeasureSpec.getMode(widthMeasureSpec);
		int wSize = MeasureSpec.getSize(widthMeasureSpec);
		int hMode = MeasureSpec.getMode(heightMeasureSpec);
		int hSize = MeasureSpec.getSize(heightMeasureSpec);

		// Same sizing rule as elsewhere in this package: width 0 only when UNSPECIFIED, and height
		// falls back to 15dp unless EXACTLY.
		if(wMode != MeasureSpec.EXACTLY && wMode != MeasureSpec.AT_MOST){
			width = 0;
		}else {
			width = wSize;
		}
		if(hMode != MeasureSpec.AT_MOST && hMode != MeasureSpec.UNSPECIFIED){
			height = hSize;
		}else {
			height = dipToPx(15);
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		setMeasuredDimension(width, height);
	}
	private int dipToPx(int dip){
		float density = getContext().getResources().getDisplayMetrics().density;
		return (int) (dip * density + (dip >= 0 ? 0.5f : -0.5f));
	}
	/** 停止下载按钮左边距 */
	int iconOffset;

	public void setPercenter(float percent) {
		// Values over 100 become 100 and fractions are truncated, so 57.9 shows as 57; values
		// below 100, including negatives, are only truncated.
		this.percent = percent > 100 ? 100 : (int) percent;
		invalidate();
	}
}
