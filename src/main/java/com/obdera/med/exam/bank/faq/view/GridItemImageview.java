/*
 * Image view with rounded corners. It draws itself into an offscreen bitmap, then erases the area
 * outside a quarter circle at each corner with a DST_OUT paint, and draws the result onto the real
 * canvas. The radius ends up as 10dp converted to pixels in both initAttrs branches.
 */
package com.obdera.med.exam.bank.faq.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.obdera.med.exam.bank.R;
import com.obdera.med.exam.bank.app.utils.ScreenUtils;

public class GridItemImageview extends ImageView {
    private Paint cornerPaint;
    private Paint drawPaint;
    /**
     * Pixel defaults used only as fallbacks for the styled attribute reads; initAttrs replaces
     * them.
     */
    private int radiusX = 10;
    private int radiusY = 10;

    public GridItemImageview(Context context) {
        super(context);
        initAttrs(context, null);
    }

    public GridItemImageview(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public GridItemImageview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttrs(context, attrs);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs,
                    R.styleable.GridItemImageview);

            radiusX = typedArray.getDimensionPixelSize(0, radiusX);
            radiusY = typedArray.getDimensionPixelSize(1, radiusY);
            radiusX = ScreenUtils.dip2px(getContext(), 10.0f);
            radiusY = ScreenUtils.dip2px(getContext(), 10.0f);
            typedArray.recycle();
        } else {
            radiusX = ScreenUtils.dip2px(getContext(), 10.0f);
            radiusY = ScreenUtils.dip2px(getContext(), 10.0f);
        }
        cornerPaint = new Paint();
        cornerPaint.setColor(0xFFFFFFFF);
        cornerPaint.setAntiAlias(true);
        // DST_OUT clears destination pixels wherever this paint draws; only the paint's full alpha
        // matters, not its white color.
        cornerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        drawPaint = new Paint();
        // Without a transfer mode the finished bitmap is drawn normally over what lies beneath.
        drawPaint.setXfermode(null);
    }

    @Override
    public void draw(Canvas canvas) {

        Bitmap bitmap = Bitmap.createBitmap(this.getWidth(), this.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas_b = new Canvas(bitmap);
        // Drawing into a private canvas means the corner erasing removes only this view's pixels,
        // not content already on the real canvas.
        super.draw(canvas_b);
        drawTopLeftCorner(canvas_b);
        drawTopRightCorner(canvas_b);
        drawBottomLeftCorner(canvas_b);
        drawBottomRightCorner(canvas_b);
        canvas.drawBitmap(bitmap, 0, 0, drawPaint);
        // The bitmap is made again on each draw, so it is freed right after use.
        bitmap.recycle();

    }

    // 画左上角
    private void drawTopLeftCorner(Canvas canvas) {
        // The shape runs from (0, r) to the corner, then to (r, 0), and closes along an arc of the
        // circle centered at (r, r). The arc starts at -90 degrees, the point (r, 0) the path
        // already reached, and sweeps back to (0, r). With r = 20 it is the part of the 20 by 20
        // corner square outside the circle.
        Path path = new Path();
        path.moveTo(0, radiusY);
        path.lineTo(0, 0);
        path.lineTo(radiusX, 0);
        path.arcTo(new RectF(0, 0, radiusX * 2, radiusY * 2), -90, -90);
        path.close();
        canvas.drawPath(path, cornerPaint);
    }

    // 画左下角
    private void drawBottomLeftCorner(Canvas canvas) {
        // Same shape mirrored. The arc starts at 90 degrees, the bottom point (r, h), and sweeps
        // to the left point (0, h - r).
        Path path = new Path();
        path.moveTo(0, this.getHeight() - radiusY);
        path.lineTo(0, this.getHeight());
        path.lineTo(radiusX, this.getHeight());
        path.arcTo(new RectF(0, this.getHeight() - radiusY * 2, 0
                + radiusX * 2, this.getHeight()), 90, 90);
        path.close();
        canvas.drawPath(path, cornerPaint);
    }

    // 画右下角
    private void drawBottomRightCorner(Canvas canvas) {
        // The arc starts at 0 degrees, the right point (w, h - r), and sweeps to the bottom point
        // (w - r, h), closing the bottom-right cutout.
        Path path = new Path();
        path.moveTo(this.getWidth() - radiusX, this.getHeight());
        path.lineTo(this.getWidth(), this.getHeight());
        path.lineTo(this.getWidth(), this.getHeight() - radiusY);
        path.arcTo(new RectF(this.getWidth() - radiusX * 2,
                this.getHeight() - radiusY * 2, this.getWidth(), this
                .getHeight()), 0, 90);
        path.close();
        canvas.drawPath(path, cornerPaint);
    }

    // 画右上角
    private void drawTopRightCorner(Canvas canvas) {
        // The arc starts at -90 degrees, the top point (w - r, 0), and sweeps to the right point
        // (w, r), closing the top-right cutout.
        Path path = new Path();
        path.moveTo(this.getWidth(), radiusY);
        path.lineTo(this.getWidth(), 0);
        path.lineTo(this.getWidth() - radiusX, 0);
        path.arcTo(
                new RectF(this.getWidth() - radiusX * 2, 0, this.getWidth(), 0
                        + radiusY * 2), -90, 90);
        path.close();
        canvas.drawPath(path, cornerPaint);
    }

}
