/*
 * Paints a progress-track decoration behind a RelativeLayout's children: a vertical line over the
 * full height, a horizontal line along the bottom and a filled dot near the top. Sizes and color
 * are fixed once in init. dispatchDraw draws the decoration in a shifted space, then lets the
 * children draw over it.
 */
package com.obdera.med.exam.bank.box.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.obdera.med.exam.bank.R;
import com.obdera.med.exam.bank.box.util.ViewUtils;

/**
 * <ul>
 * 进度样式
 * <li> 画左侧的竖线、底部的横线和小圆点</li>
 * </ul>
 */
public class ProcessRelativeLayout extends RelativeLayout {

	private Paint paint;
	private float circleRadius;
	private float circleCenterY;
	private float lineX;
	private float lineGap;
	private int lineColor;
	private float strokeWidth;
	private float offsetX;

	public ProcessRelativeLayout(Context context) {
		this(context, null);
	}

	public ProcessRelativeLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ProcessRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}
	private void init(){
		paint =new Paint();
		paint.setAntiAlias(true);
		circleRadius = ViewUtils.dipToPx(getContext(), 4f);
		lineX = ViewUtils.dipToPx(getContext(), 11.3f);
		// Padding is read once here, at construction, so the dot's vertical position does not
		// follow later padding changes.
		circleCenterY = getPaddingTop() + ViewUtils.dipToPx(getContext(), 11.3f);
		lineGap = ViewUtils.dipToPx(getContext(), 10);
		strokeWidth = ViewUtils.dipToPx(getContext(), 1f);
		offsetX = ViewUtils.dipToPx(getContext(), 30f);
		lineColor = getContext().getResources().getColor(R.color.line_gray);
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		int height = getHeight();
		
		// The save/restore pair limits the offsetX shift to the decoration, so the children are
		// drawn unshifted.
		canvas.save();
		
		canvas.translate(offsetX, 0);
		//左侧垂直线
		paint.setColor(lineColor);
		paint.setStrokeWidth(strokeWidth);
		canvas.drawLine(lineX, 0, lineX, height, paint);
		//底部直线
		canvas.drawLine(lineX + lineGap, height, getWidth(), height, paint);
		//圆点
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		canvas.drawCircle(lineX, circleCenterY, circleRadius, paint);
		
		canvas.restore();
		
		super.dispatchDraw(canvas);
	}
}
