/*
 * Animates a voice pulse indicator: a fixed ring whose color flips every frame and a second ring
 * that grows one pixel per frame, then jumps back once it passes the pulse range. onDraw schedules
 * its own next frame with postInvalidateDelayed, so the animation keeps running while the view is
 * drawn, at one frame per REFRESH_DELAY milliseconds. onMeasure makes the view square from the
 * width it is given.
 */
package com.obdera.med.exam.bank.box.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.obdera.med.exam.bank.R;

/** 
 * <b>功能：</b>语音光圈<br>
 */
public class VoiceCycleBgView extends View {
	private static final long REFRESH_DELAY = 200;
	private Paint ringPaint;
	private Paint waterPaint;
	private Resources resources;
	private int ringWidth;
	/**
	 * These are color resource IDs, not color values; onDraw resolves them through
	 * resources.getColor on every frame.
	 */
	private int[] ringColors;
	private int centerXY;
	private int pulseRange;
	private boolean toggle = false;
	/** 扩散光圈的当前半径 **/
	private int waterRadius;
	boolean firstDraw = true;
	private int roundRadius;
	private final Context context;
	private int measuredWidth;
	private int measuredHeight;

	
	public VoiceCycleBgView(Context context) {
        this(context, null);
    }

    public VoiceCycleBgView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

	public VoiceCycleBgView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init(context);
	}

	private void init(Context context) {
		ringPaint = new Paint();
		waterPaint = new Paint();
		resources = context.getResources();

		ringPaint.setAntiAlias(true);
		waterPaint.setAntiAlias(true);

		ringWidth = dpToPx(1);
		ringColors = new int[] { R.color.pt_blue,R.color.white_blue,R.color.dark_blue };
		pulseRange = dpToPx(10);

		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(ringWidth);
		waterPaint.setStyle(Paint.Style.STROKE);
		waterPaint.setStrokeWidth(ringWidth);
	}

	public void setRingWidthDip(int width) {
		ringWidth = dpToPx(width);
		ringPaint.setStrokeWidth(ringWidth);
		waterPaint.setStrokeWidth(ringWidth);
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		// Example with a 300 px height at density 3: centerXY is 150, roundRadius is 150 - 51 = 99
		// and pulseRange is 30. The outer ring starts at 99 and grows by one each frame. On
		// reaching 130 it is reset to 99 + 9 = 108 and painted in the first color for that one
		// frame.
		centerXY = measuredHeight/2;
		roundRadius = centerXY - dpToPx(17);
		if (firstDraw) {
			waterRadius = roundRadius;
			waterPaint.setColor(resources.getColor(ringColors[0]));
			firstDraw = false;
		}
		if (toggle) {
			ringPaint.setColor(resources.getColor(ringColors[0]));
		} else {
			ringPaint.setColor(resources.getColor(ringColors[1]));
		}
		if (waterRadius > roundRadius + pulseRange) {
			waterRadius = roundRadius + dpToPx(3);
			waterPaint.setColor(resources.getColor(ringColors[0]));
		} else {
			waterPaint.setColor(resources.getColor(ringColors[1]));
		}
		canvas.drawCircle(centerXY, centerXY, roundRadius, ringPaint);
		canvas.drawCircle(centerXY, centerXY, waterRadius, waterPaint);
		// Scheduling the next redraw from inside onDraw is what keeps the animation running.
		waterRadius++;
		postInvalidateDelayed(REFRESH_DELAY);
		toggle = !toggle;
		super.onDraw(canvas);
	}
	
	public int dpToPx(float dp) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		float density = dm.density;
		// Adding 0.5 before the int cast rounds to the nearest pixel; for example, 1 dp at density
		// 1.5 gives 2 px.
		return (int) (dp * density + 0.5f);
	}
	
	@Override  
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec) ;  
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec); 
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);  
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec); 
        // Width takes the given size for AT_MOST or EXACTLY and is 0 otherwise. Height copies that
        // width unless the height spec size is zero, in which case it falls back to 100 dp.
        if (widthSpecMode == MeasureSpec.AT_MOST || widthSpecMode == MeasureSpec.EXACTLY) {  
	        measuredWidth = widthSpecSize;  
        } else {  
	        measuredWidth = 0 ;
        }
        if (heightSpecSize != 0 && heightSpecSize != Integer.MIN_VALUE) {  
        	measuredHeight = measuredWidth ;  
        } else {
        	measuredHeight = dpToPx(100);
        }
        setMeasuredDimension(measuredWidth, measuredHeight);  
    } 

}
