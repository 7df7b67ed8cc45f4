/*
 * Draws a thick ring split into four coloured arcs whose sizes are percentages passed to
 * setValues. Angles run clockwise from the 3 o'clock position, so a start of 90 degrees is the
 * bottom. Each arc begins where the previous one ended. onMeasure stores the view size, and onDraw
 * uses it to place the ring.
 */
package com.obdera.med.exam.bank.box.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.obdera.frame.logging.Logger2;
import com.obdera.med.exam.bank.R;

public class CircleView extends View {

    private Paint paint;
    private int[] colors;
    private float[] values;
    private final static int MAX_PERCENT = 100;
    private int viewWidth, viewHeight;

    public CircleView(Context context) {
        this(context, null);
    }

    public CircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    private void initPaints(Context context){
        paint = new Paint();
        // The colour order green, blue, orange, red pairs with values[0] through values[3].
        colors = new int[4];
        colors[0] = context.getResources().getColor(R.color.pt_green);
        colors[1] = context.getResources().getColor(R.color.pt_blue);
        colors[2] = context.getResources().getColor(R.color.pt_orange);
        colors[3] = context.getResources().getColor(R.color.pt_red);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(25);//设置空心圆环的宽度
        paint.setStyle(Paint.Style.STROKE);//设置为空心
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //绘制圆弧
        RectF rectF = new RectF(15, 15, viewWidth-15, viewHeight-15);//长方形
        // Nothing is drawn unless exactly four values have been set.
        if(values != null && values.length == 4){
            for (int i = 0; i < colors.length; i++) {
                paint.setColor(colors[i]);
                float begin = 0, end = 0;
                //颜色1的角度
                for (int j = 0; j < i; j++) {
                    // begin accumulates the earlier percentages. With values {40, 30, 20, 10} and
                    // i = 2, begin = 70, so the start angle is 70*3.6+90 = 342 and the sweep is
                    // 20*3.6 = 72 degrees.
                    begin += values[j];
                    end += values[j];
                }
                // end is only used in the debug log below.
                end += values[i]/MAX_PERCENT * 360; //颜色2的角度
                canvas.drawArc(rectF, begin * 360/MAX_PERCENT + 90, values[i] * 360/MAX_PERCENT, false, paint);
                Logger2.debug("draw", "begin=" + begin + "----end=" + end);
            }
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        // EXACTLY and AT_MOST both take the spec size; UNSPECIFIED gives a width of 0.
        if(widthSpecMode != MeasureSpec.EXACTLY && widthSpecMode != MeasureSpec.AT_MOST){
            viewWidth = 0;
        }else {
            viewWidth = widthSpecSize;
        }
        // Only EXACTLY uses the spec height; wrap-content or unspecified heights fall back to
        // 15dp.
        if(heightSpecMode != MeasureSpec.AT_MOST && heightSpecMode != MeasureSpec.UNSPECIFIED){
            viewHeight = heightSpecSize;
        }else {
            viewHeight = dipToPx(15);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(viewWidth, viewHeight);
    }

    private int dipToPx(int dip){
        float density = getContext().getResources().getDisplayMetrics().density;
        // Rounds half away from zero, e.g. 15dp at density 1.5 gives 22.5+0.5 = 23px.
        return (int) (dip * density + (dip >= 0 ? 0.5f : -0.5f));
    }

    public void setValues(float[] values){
        // Each value is a share of a full circle in percent, so 25 sweeps 90 degrees; the array is
        // kept by reference, not copied.
        this.values = values;
        invalidate();
    }
}
