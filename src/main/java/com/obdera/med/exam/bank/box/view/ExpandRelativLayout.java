/*
 * RelativeLayout that draws its own decoration before its children: a divider along the bottom
 * edge and, near the top-left, a circled minus when open or a circled plus when closed. The sizes
 * are converted from dp once at construction time. setOpen switches the sign and requests a
 * redraw.
 */
package com.obdera.med.exam.bank.box.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.obdera.med.exam.bank.R;
import com.obdera.med.exam.bank.box.util.ViewUtils;

public class ExpandRelativLayout extends RelativeLayout {

    public ExpandRelativLayout(Context context, AttributeSet attrs,
                                    int defStyle) {
        super(context, attrs, defStyle);
        initDimens();
    }

    public ExpandRelativLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandRelativLayout(Context context) {
        this(context, null);
    }

    private Paint paint;

    private float circleRadius;
    private float circleX, circleY;  // 圆心坐标
    private float strokeWidth;

    private float lineOffset;
    private float armLength;
    /**
     * 高亮颜色
     */
    private int activeColor;
    /**
     * 底部分割线颜色
     */
    private int lineColor;
    /**
     * 是否展开
     */
    private boolean open;

    private void initDimens(){
        paint = new Paint();
        paint.setAntiAlias(true);
        circleRadius = ViewUtils.dipToPx(getContext(), 8);
        circleX = ViewUtils.dipToPx(getContext(), 11);
        // circleY takes getPaddingTop() at construction time, so padding changed later does not
        // move the indicator.
        circleY = getPaddingTop() + ViewUtils.dipToPx(getContext(), 12);
        strokeWidth = ViewUtils.dipToPx(getContext(), 1.2f);
        lineOffset = ViewUtils.dipToPx(getContext(), 7);
        armLength = ViewUtils.dipToPx(getContext(), 5);
        paint.setStrokeWidth(strokeWidth);
        activeColor = getContext().getResources().getColor(R.color.pt_blue);
        lineColor = getContext().getResources().getColor(R.color.line_gray);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing in dispatchDraw instead of onDraw means this still runs when the layout has no
        // background, and because super is called last the children paint over it.
        int height = getHeight();
        int width = getWidth();

        // save/restore keep the lineOffset translation from shifting the children drawn by super.
        canvas.save();
        paint.setColor(lineColor);
        canvas.drawLine(0, height, width, height, paint);
        canvas.translate(lineOffset, 0);
        paint.setColor(activeColor);
        paint.setStyle(Paint.Style.STROKE);
        // The circle outline uses a fixed 2px width; the arms then switch back to the 1.2dp
        // strokeWidth.
        paint.setStrokeWidth(2);
        canvas.drawCircle(circleX, circleY, circleRadius, paint);

        paint.setColor(activeColor);
        paint.setStrokeWidth(strokeWidth);
        // Both states draw the horizontal arm; only the closed state adds the vertical arm, which
        // turns the minus into a plus.
        if(open){
            canvas.drawLine(circleX - armLength, circleY, circleX + armLength, circleY, paint);
        }else{
            canvas.drawLine(circleX - armLength, circleY, circleX + armLength, circleY, paint);
            canvas.drawLine(circleX, circleY - armLength, circleX, circleY + armLength, paint);
        }
        canvas.restore();

        super.dispatchDraw(canvas);
    }

    public boolean getIsOpen(){ return open;}

    public void setOpen(boolean open) {
        this.open = open;
        invalidate();
    }
}
