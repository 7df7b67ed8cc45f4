/*
 * Draws a round dial as an Android View: a shadowed ring, a number in the middle with a
 * three-character label under it, and 60 tick marks set 6 degrees apart, with a longer major tick
 * every 30 degrees. A caller passes a percentage string to setPercent, which turns it into a count
 * of lit ticks and asks for a redraw. onDraw then paints every tick in a background color and
 * repaints the first ticks, clockwise from twelve o'clock, in a highlight color. All geometry is
 * recomputed on each draw from the view's width, and the dial is laid out around the point
 * (centerX, centerX), so it fits a square whose side is the width.
 */
package com.obdera.med.exam.bank.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.obdera.frame.device.StringUtils;
import com.obdera.med.exam.bank.R;

/**
 * Keeps one reusable stroke Paint, plus the percent text and lit-tick count set by setPercent. The
 * tick lengths, stroke widths, centers, tick radius and ring width are all overwritten in onDraw
 * from the current width before they are used.
 */
public class CustomView extends View {
	Context context;
	// 画圆相关
	int majorTickLength = 20;
	int minorTickLength = 15;
	int majorStrokeWidth = 6;
	int minorStrokeWidth = 6;
	/**
	 * centerX is half the width and is used as the center on both axes when drawing; centerY only
	 * feeds the shadow circle's radius.
	 */
	int centerX;
	int centerY;

	int tickLength;
	/**
	 * Radius at which every angled tick starts. Ticks run inward from it toward the center, so a
	 * tick's length is measured from this circle.
	 */
	int tickRadius;

	int padding;
	int gap;
	int secondaryMargin;
	int spacing;

	private int startAngle;
	private int sweepAngle;
	/**
	 * Shared stroke paint for all tick lines, kept across draws. onDraw switches its color between
	 * the background and highlight colors, so whoever draws with it must set the color first.
	 */
	private Paint paint;
	RectF arcRect;
	private int labelOffset;
	private int ringStrokeWidth;

	boolean drawEnabled = true;

	/**
	 * Lit ticks out of 60, set in setPercent. onDraw splits it into whole 30-degree segments
	 * (divide by 5) and leftover ticks (remainder of 5).
	 */
	private int progressTicks = 0;
	/**
	 * Text drawn at the dial center. onDraw itself rewrites "0" to "?" in this field.
	 */
	private String percent = "";

	/**
	 * Stores the text, then maps the percentage onto the 60 ticks and schedules a redraw. Empty
	 * input is treated as "0". Text that Float.valueOf cannot parse throws NumberFormatException
	 * after the percent field is already set, leaving progressTicks at its old value.
	 */
	public void setPercent(String percent) {
		if(StringUtils.isEmpty(percent)){
			percent="0";
		}
		this.percent = percent;

		// Dividing by 100/60 scales 0 to 100 onto 0 to 60 ticks, truncated toward zero. For
		// example, "50" gives 30 ticks, "22" gives 13.2 and so 13, and "100" gives 60. Values
		// above 100 give more than 60.
		progressTicks = (int) (Float.valueOf(percent) / (100f / 60));
		// postInvalidate queues onDraw on the UI thread, so this setter may be called from another
		// thread.
		postInvalidate();
	}

	public CustomView(Context context) {
		this(context, null);
	}

	public CustomView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Every constructor chains to this one, which creates the single Paint that onDraw reuses.
	 */
	public CustomView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		paint = new Paint();
	}

	/**
	 * Divides pixels by the font scale density and adds 0.5 before the int cast to round. For
	 * example, 32 px at a scaledDensity of 3 gives 10.67 + 0.5, so 11.
	 */
	public static int pxToSp(Context context, float pxValue) {
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (pxValue / fontScale + 0.5f);
	}

	/**
	 * Draws in a fixed order: the shadow circle, the center text and label, all 60 ticks in the
	 * background color, then a second pass that overdraws the lit ticks in the highlight color.
	 * Later drawing covers earlier drawing, so the order matters. New Paint objects are made on
	 * each call, which the lint suppression allows.
	 */
	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		// Both centers come from the current size on every draw, so a resized view redraws at the
		// new scale.
		centerX = getWidth() / 2;
		centerY = getHeight() / 2;

		ringStrokeWidth = 6;
		// The shadow ring gets its own Paint so that its shadow layer never reaches the shared
		// tick paint.
		Paint paint2 = new Paint();
		paint2.setAntiAlias(true);
		paint2.setStyle(Paint.Style.STROKE);
		paint2.setStrokeWidth(ringStrokeWidth);
		// A gray shadow with blur radius 10 is shifted 10 px right and 10 px down.
		paint2.setShadowLayer(10, 10, 10, getResources().getColor(R.color.gray));
		paint2.setColor(getResources().getColor(R.color.public_bg_color));
		// 画一个阴影圆
		canvas.drawCircle(centerX, centerX, centerY - ringStrokeWidth, paint2);

		// 大刻度长度，同时作为刻度与圆环之间的偏移
		int tickLength = centerX / 9;
		// All tick sizes scale with the width. For a 360 px wide view: centerX is 180, tickLength
		// 20, minorTickLength 12, stroke width 5. This local tickLength hides the unused field of
		// the same name.
		majorTickLength = tickLength;
		// The minor length is a fixed 8 px shorter than the major one. Once centerX / 9 is 8 or
		// less, which happens when the width is under about 162 px, the minor length is zero or
		// negative.
		minorTickLength = majorTickLength - 8;
		// Minor and major strokes share one width, so the two kinds of tick differ only in length.
		majorStrokeWidth = majorTickLength / 4;
		minorStrokeWidth = majorStrokeWidth;

		// In the 360 px example this is 180 - 6 - 20 = 154. The topmost tick point, centerX -
		// tickRadius, equals ringStrokeWidth + tickLength. That is where the straight vertical and
		// horizontal major ticks begin, so axis-aligned and angled ticks start on the same circle.
		tickRadius = centerX - ringStrokeWidth - majorTickLength;

		Paint paintName = new Paint(); // 画数字
		paintName.setColor(getResources().getColor(R.color.title_bg));
		// The number's size is a third of the half-width: 60 px in the 360 px example.
		paintName.setTextSize(centerX / 3);
		float[] widthArray = new float[2];
		// The width of "1" is used as the width of every character when the text is centered
		// below.
		paintName.getTextWidths("1", widthArray);

		// Zero is shown as "?". The field itself is changed, so later draws see "?" instead of
		// "0".
		if (percent.equals("0")) {
			percent = "?";
		}

		int percentSize = percent.length();

		// A single character is shifted left by half a digit width. Its baseline sits 10 px above
		// the center, so the number appears just above the middle.
		if (percentSize == 1) {
			canvas.drawText("" + percent, centerX - widthArray[0] / 2, centerX - 10, paintName);
		} else {
			// With a decimal point, one fewer digit width is counted and 15 px more is taken off.
			// For example, "87.5" (length 4) shifts left by 1.5 digit widths plus 15 px.
			if (percent.contains(".")) {
				canvas.drawText("" + percent, centerX - widthArray[0] * (percentSize - 1) / 2 - 5 - 10, centerX - 10, paintName);
			} else {
				// Whole numbers shift left by half their total digit width plus 10 px. For
				// example, "87" shifts one digit width plus 10 px.
				canvas.drawText("" + percent, centerX - widthArray[0] * (percentSize) / 2 - 10, centerX - 10, paintName);
			}
		}

		// The label's size is a fifth of the half-width. It is centered as three times the width
		// of its first character, with its baseline one character width plus 10 px below the
		// center.
		Paint paintText = new Paint(); // 画评估分
		paintText.setColor(Color.GRAY);
		paintText.setTextSize(centerX / 5);
		float[] widthArray2 = new float[2];
		paintText.getTextWidths("评", widthArray2);
		canvas.drawText("评估分", centerX - widthArray2[0] * 3 / 2, widthArray2[0] + centerX + 10, paintText);

		// 画背景
		paint.setStrokeWidth(majorStrokeWidth);
		// The color is reset on every draw because the progress pass below leaves the shared paint
		// in the highlight color.
		paint.setColor(getResources().getColor(R.color.customview_bg));
		//大刻度
		canvas.drawLine(centerX, ringStrokeWidth + tickLength, centerX, ringStrokeWidth + majorTickLength + tickLength, paint);

		//背景小刻度
		paint.setStrokeWidth(minorStrokeWidth);
		// Each angled tick sits at angle a, measured clockwise from twelve o'clock. Its outer end
		// is (centerX + tickRadius·sin a, centerX − tickRadius·cos a), with sin a written here as
		// cos(90 − a). This loop covers a = 6, 12, 18, 24, 30. The last one lands on the next
		// major position and is covered by the longer major tick drawn right after it.
		for (int i = 1; i < 6; i++) {
			canvas.drawLine((float) (centerX + tickRadius * Math.cos(Math.toRadians(90 - 1 * i * 6))), (float) (centerX - tickRadius * Math.cos(Math.toRadians(1 * i * 6))),
					(float) (centerX + (tickRadius - minorTickLength) * Math.cos(Math.toRadians(90 - 1 * i * 6))),
					(float) (centerX - (tickRadius - minorTickLength) * Math.cos(Math.toRadians(1 * i * 6))), paint);
		}
		//背景大刻度
		paint.setStrokeWidth(majorStrokeWidth);
		// Major tick at 30 degrees: cos 60 stands for sin 30 in x, and cos 30 is used in y.
		canvas.drawLine((float) (centerX + tickRadius * Math.cos(Math.toRadians(1 * 10 * 6))), (float) (centerX - tickRadius * Math.cos(Math.toRadians(1 * 5 * 6))),
				(float) (centerX + (tickRadius - majorTickLength) * Math.cos(Math.toRadians(1 * 10 * 6))),
				(float) (centerX - (tickRadius - majorTickLength) * Math.cos(Math.toRadians(1 * 5 * 6))), paint);
		// Minor ticks at 36 through 60 degrees, as 30 + 6i.
		for (int i = 1; i < 6; i++) {
			paint.setStrokeWidth(minorStrokeWidth);
			canvas.drawLine((float) (centerX + tickRadius * Math.cos(Math.toRadians(10 * 6 - i * 6))), (float) (centerX - tickRadius * Math.cos(Math.toRadians(5 * 6 + i * 6))),
					(float) (centerX + (tickRadius - minorTickLength) * Math.cos(Math.toRadians(10 * 6 - i * 6))),
					(float) (centerX - (tickRadius - minorTickLength) * Math.cos(Math.toRadians(5 * 6 + i * 6))), paint);
		}

		paint.setStrokeWidth(majorStrokeWidth);
		// Major tick at 60 degrees, covering the minor tick just drawn there.
		canvas.drawLine((float) (centerX + tickRadius * Math.cos(Math.toRadians(1 * 5 * 6))), (float) (centerX - tickRadius * Math.cos(Math.toRadians(1 * 10 * 6))),
				(float) (centerX + (tickRadius - majorTickLength) * Math.cos(Math.toRadians(1 * 5 * 6))),
				(float) (centerX - (tickRadius - majorTickLength) * Math.cos(Math.toRadians(1 * 10 * 6))), paint);
		// Minor ticks at 66 through 90 degrees.
		for (int i = 1; i < 6; i++) {
			paint.setStrokeWidth(minorStrokeWidth);
			canvas.drawLine((float) (centerX + tickRadius * Math.cos(Math.toRadians(5 * 6 - i * 6))), (float) (centerX - tickRadius * Math.cos(Math.toRadians(10 * 6 + i * 6))),
					(float) (centerX + (tickRadius - minorTickLength) * Math.cos(Math.toRadians(5 * 6 - i * 6))),
					(float) (centerX - (tickRadius - minorTickLength) * Math.cos(Math.toRadians(10 * 6 + i * 6))), paint);
		}

		// 大刻度
		paint.setStrokeWidth(majorStrokeWidth);
		// Horizontal major tick at three o'clock, measured in from the right edge by the same
		// offsets as the top tick.
		canvas.drawLine(getWidth() - ringStrokeWidth - tickLength, centerX, getWidth() - ringStrokeWidth - majorTickLength - tickLength, centerX, paint);
		//第一 四象小刻度
		paint.setStrokeWidth(minorStrokeWidth);
		// Minor ticks at 96 through 120 degrees. Both offsets are now added, because this part of
		// the dial lies right of and below the center.
		for (int i = 1; i < 6; i++) {
			canvas.drawLine((float) (centerX + tickRadius * Math.cos(Math.toRadians(1 * i * 6))), (float) (centerX + tickRadius * Math.cos(Math.toRadians(90 - 1 * i * 6))),
					(float) (centerX + (tickRadius - minorTickLength) * Math.cos(Math.toRadians(1 * i * 6))),
					(float) (centerX + (tickRadius - minorTickLength) * Math.cos(Math.toRadians(90 - 1 * i * 6))), paint);
		}
		// 大刻度
		paint.setStrokeWidth(majorStrokeWidth);
		// Major tick at 120 degrees.
		canvas.drawLine((float) (centerX + tickRadius * Math.cos(Math.toRadians(1 * 5 * 6))), (float) (centerX + tickRadius * Math.cos(Math.toRadians(1 * 10 * 6))),
				(float) (centerX + (tickRadius - majorTickLength) * Math.cos(Math.toRadians(1 * 5 * 6))),
				(float) (centerX + (tickRadius - majorTickLength) * Math.cos(Math.toRadians(1 * 10 * 6))), paint);
		// Minor ticks at 126 through 150 degrees.
		for (int i = 1; i < 6; i++) {
			paint.setStrokeWidth(minorStrokeWidth);
			canvas.drawLine((float) (centerX + tickRadius * Math.cos(Math.toRadians(5 * 6 + i * 6))), (float) (centerX + tickRadius * Math.cos(Math.toRadians(10 * 6 - i * 6))),
					(float) (centerX + (tickRadius - minorTickLength) * Math.cos(Math.toRadians(5 * 6 + i * 6))),
					(float) (centerX + (tickRadius - minorTickLength) * Math.cos(Math.toRadians(10 * 6 - i * 6))), paint);
		}
		paint.setStrokeWidth(majorStrokeWidth);
		// Major tick at 150 degrees.
		canvas.drawLine((float) (centerX + tickRadius * Math.cos(Math.toRadians(1 * 10 * 6))), (float) (centerX + tickRadius * Math.cos(Math.toRadians(1 * 5 * 6))),
				(float) (centerX + (tickRadius - majorTickLength) * Math.cos(Math.toRadians(1 * 10 * 6))),
				(float) (centerX + (tickRadius - majorTickLength) * Math.cos(Math.toRadians(1 * 5 * 6))), paint);
		// Minor ticks at 156 through 180 degrees.
		for (int i = 1; i < 6; i++) {
			paint.setStrokeWidth(minorStrokeWidth);
			canvas.drawLine((float) (centerX + tickRadius * Math.cos(Math.toRadians(10 * 6 + i * 6))), (float) (centerX + tickRadius * Math.cos(Math.toRadians(5 * 6 - i * 6))),
					(float) (centerX + (tickRadius - minorTickLength) * Math.cos(Math.toRadians(10 * 6 + i * 6))),
					(float) (centerX + (tickRadius - minorTickLength) * Math.cos(Math.toRadians(5 * 6 - i * 6))), paint);
		}

		// 大刻度
		paint.setStrokeWidth(majorStrokeWidth);
		// Vertical major tick at six o'clock, measured up from getWidth(), so the bottom edge is
		// taken to be at the width.
		canvas.drawLine(centerX, getWidth() - ringStrokeWidth - tickLength, centerX, getWidth() - ringStrokeWidth - majorTickLength - tickLength, paint);

		//第三 四象小刻度
		paint.setStrokeWidth(minorStrokeWidth);
		// Minor ticks at 186 through 210 degrees. The x offset is now subtracted, because this
		// part of the dial lies left of the center.
		for (int i = 1; i < 6; i++) {
			canvas.drawLine((float) (centerX - tickRadius * Math.cos(Math.toRadians(90 - 1 * i * 6))), (float) (centerX + tickRadius * Math.cos(Math.toRadians(1 * i * 6))),
					(float) (centerX - (tickRadius - minorTickLength) * Math.cos(Math.toRadians(90 - 1 * i * 6))),
					(float) (centerX + (tickRadius - minorTickLength) * Math.cos(Math.toRadians(1 * i * 6))), paint);
		}
		// 大刻度
		paint.setStrokeWidth(majorStrokeWidth);
		// Major tick at 210 degrees.
		canvas.drawLine((float) (centerX - tickRadius * Math.cos(Math.toRadians(1 * 10 * 6))), (float) (centerX + tickRadius * Math.cos(Math.toRadians(1 * 5 * 6))),
				(float) (centerX - (tickRadius - majorTickLength) * Math.cos(Math.toRadians(1 * 10 * 6))),
				(float) (centerX + (tickRadius - majorTickLength) * Math.cos(Math.toRadians(1 * 5 * 6))), paint);
		// Minor ticks at 216 through 240 degrees.
		for (int i = 1; i < 6; i++) {
			paint.setStrokeWidth(minorStrokeWidth);
			canvas.drawLine((float) (centerX - tickRadius * Math.cos(Math.toRadians(10 * 6 - i * 6))), (float) (centerX + tickRadius * Math.cos(Math.toRadians(5 * 6 + i * 6))),
					(float) (centerX - (tickRadius - minorTickLength) * Math.cos(Math.toRadians(10 * 6 - i * 6))),
					(float) (centerX + (tickRadius - minorTickLength) * Math.cos(Math.toRadians(5 * 6 + i * 6))), paint);
		}

		paint.setStrokeWidth(majorStrokeWidth);
		// Major tick at 240 degrees.
		canvas.drawLine((float) (centerX - tickRadius * Math.cos(Math.toRadians(1 * 5 * 6))), (float) (centerX + tickRadius * Math.cos(Math.toRadians(1 * 10 * 6))),
				(float) (centerX - (tickRadius - majorTickLength) * Math.cos(Math.toRadians(1 * 5 * 6))),
				(float) (centerX + (tickRadius - majorTickLength) * Math.cos(Math.toRadians(1 * 10 * 6))), paint);
		// Minor ticks at 246 through 270 degrees.
		for (int i = 1; i < 6; i++) {
			paint.setStrokeWidth(minorStrokeWidth);
			canvas.drawLine((float) (centerX - tickRadius * Math.cos(Math.toRadians(5 * 6 - i * 6))), (float) (centerX + tickRadius * Math.cos(Math.toRadians(10 * 6 + i * 6))),
					(float) (centerX - (tickRadius - minorTickLength) * Math.cos(Math.toRadians(5 * 6 - i * 6))),
					(float) (centerX + (tickRadius - minorTickLength) * Math.cos(Math.toRadians(10 * 6 + i * 6))), paint);
		}

		// 大刻度
		paint.setStrokeWidth(majorStrokeWidth);
		// Horizontal major tick at nine o'clock, measured in from the left edge.
		canvas.drawLine(ringStrokeWidth + tickLength, centerX, ringStrokeWidth + majorTickLength + tickLength, centerX, paint);
		//第二 三象小刻度
		paint.setStrokeWidth(minorStrokeWidth);
		// Minor ticks at 276 through 300 degrees, with both offsets subtracted for the upper-left
		// part of the dial.
		for (int i = 1; i < 6; i++) {
			canvas.drawLine((float) (centerX - tickRadius * Math.cos(Math.toRadians(1 * i * 6))), (float) (centerX - tickRadius * Math.cos(Math.toRadians(90 - 1 * i * 6))),
					(float) (centerX - (tickRadius - minorTickLength) * Math.cos(Math.toRadians(1 * i * 6))),
					(float) (centerX - (tickRadius - minorTickLength) * Math.cos(Math.toRadians(90 - 1 * i * 6))), paint);
		}

		// 大刻度
		paint.setStrokeWidth(majorStrokeWidth);
		// Major tick at 300 degrees.
		canvas.drawLine((float) (centerX - tickRadius * Math.cos(Math.toRadians(1 * 5 * 6))), (float) (centerX - tickRadius * Math.cos(Math.toRadians(1 * 10 * 6))),
				(float) (centerX - (tickRadius - majorTickLength) * Math.cos(Math.toRadians(1 * 5 * 6))),
				(float) (centerX - (tickRadius - majorTickLength) * Math.cos(Math.toRadians(1 * 10 * 6))), paint);
		// Minor ticks at 306 through 330 degrees.
		for (int i = 1; i < 6; i++) {
			paint.setStrokeWidth(minorStrokeWidth);
			canvas.drawLine((float) (centerX - tickRadius * Math.cos(Math.toRadians(5 * 6 + i * 6))), (float) (centerX - tickRadius * Math.cos(Math.toRadians(10 * 6 - i * 6))),
					(float) (centerX - (tickRadius - minorTickLength) * Math.cos(Math.toRadians(5 * 6 + i * 6))),
					(float) (centerX - (tickRadius - minorTickLength) * Math.cos(Math.toRadians(10 * 6 - i * 6))), paint);
		}

		paint.setStrokeWidth(majorStrokeWidth);
		// Major tick at 330 degrees.
		canvas.drawLine((float) (centerX - tickRadius * Math.cos(Math.toRadians(1 * 10 * 6))), (float) (centerX - tickRadius * Math.cos(Math.toRadians(1 * 5 * 6))),
				(float) (centerX - (tickRadius - majorTickLength) * Math.cos(Math.toRadians(1 * 10 * 6))),
				(float) (centerX - (tickRadius - majorTickLength) * Math.cos(Math.toRadians(1 * 5 * 6))), paint);
		// Minor ticks at 336 through 360 degrees. The last one falls on the twelve o'clock major
		// tick, which was drawn first.
		for (int i = 1; i < 6; i++) {
			paint.setStrokeWidth(minorStrokeWidth);
			canvas.drawLine((float) (centerX - tickRadius * Math.cos(Math.toRadians(10 * 6 + i * 6))), (float) (centerX - tickRadius * Math.cos(Math.toRadians(5 * 6 - i * 6))),
					(float) (centerX - (tickRadius - minorTickLength) * Math.cos(Math.toRadians(10 * 6 + i * 6))),
					(float) (centerX - (tickRadius - minorTickLength) * Math.cos(Math.toRadians(5 * 6 - i * 6))), paint);
		}

		// With no lit ticks this pass is skipped, and only the background ticks stay on screen.
		if (progressTicks > 0) {

			// Counts the whole 30-degree segments lit. For example, 30 ticks give 6, 13 give 2,
			// and 60 give 12. Since no branch below handles j equal to 12, only segments 0 through
			// 11 ever draw.
			int index = progressTicks / 5;
			// Writes index and num to the log at error level on every draw that has progress.
			Log.e("TAG", "index=" + index);
			// Runs j from 0 through index inclusive. Each pass lights the major tick at 30·j
			// degrees, then either all five minor ticks after it or only the leftover ones when j
			// is the last segment.
			for (int j = 0; j <= index; j++) {
				paint.setColor(getResources().getColor(R.color.title_bg));

				// Each branch draws the major tick at 30·j degrees, using the same coordinates as
				// its background copy above, so the highlight lands exactly on top of it.
				if (j == 0) {
					// 大刻度
					paint.setStrokeWidth(majorStrokeWidth);
					canvas.drawLine(centerX, ringStrokeWidth + tickLength, centerX, ringStrokeWidth + majorTickLength + tickLength, paint);

				} else if (j == 1) {
					// 大刻度
					paint.setStrokeWidth(majorStrokeWidth);
					canvas.drawLine((float) (centerX + tickRadius * Math.cos(Math.toRadians(1 * 10 * 6))), (float) (centerX - tickRadius * Math.cos(Math.toRadians(1 * 5 * 6))),
							(float) (centerX + (tickRadius - majorTickLength) * Math.cos(Math.toRadians(1 * 10 * 6))),
							(float) (centerX - (tickRadius - majorTickLength) * Math.cos(Math.toRadians(1 * 5 * 6))), paint);
				} else if (j == 2) {
					paint.setStrokeWidth(majorStrokeWidth);
					canvas.drawLine((float) (centerX + tickRadius * Math.cos(Math.toRadians(1 * 5 * 6))), (float) (centerX - tickRadius * Math.cos(Math.toRadians(1 * 10 * 6))),
							(float) (centerX + (tickRadius - majorTickLength) * Math.cos(Math.toRadians(1 * 5 * 6))),
							(float) (centerX - (tickRadius - majorTickLength) * Math.cos(Math.toRadians(1 * 10 * 6))), paint);
				} else if (j == 3) {
					paint.setStrokeWidth(majorStrokeWidth);
					// j = 3 is the horizontal three o'clock tick, measured from the right edge as
					// in the background pass.
					canvas.drawLine(getWidth() - ringStrokeWidth - tickLength, centerX, getWidth() - ringStrokeWidth - majorTickLength - tickLength, centerX, paint);
				} else if (j == 4) {
					paint.setStrokeWidth(majorStrokeWidth);
					canvas.drawLine((float) (centerX + tickRadius * Math.cos(Math.toRadians(1 * 5 * 6))), (float) (centerX + tickRadius * Math.cos(Math.toRadians(1 * 10 * 6))),
							(float) (centerX + (tickRadius - majorTickLength) * Math.cos(Math.toRadians(1 * 5 * 6))),
							(float) (centerX + (tickRadius - majorTickLength) * Math.cos(Math.toRadians(1 * 10 * 6))), paint);
				} else if (j == 5) {
					paint.setStrokeWidth(majorStrokeWidth);
					canvas.drawLine((float) (centerX + tickRadius * Math.cos(Math.toRadians(1 * 10 * 6))), (float) (centerX + tickRadius * Math.cos(Math.toRadians(1 * 5 * 6))),
							(float) (centerX + (tickRadius - majorTickLength) * Math.cos(Math.toRadians(1 * 10 * 6))),
							(float) (centerX + (tickRadius - majorTickLength) * Math.cos(Math.toRadians(1 * 5 * 6))), paint);
				} else if (j == 6) {
					// 大刻度
					paint.setStrokeWidth(majorStrokeWidth);
					// j = 6 is the six o'clock tick, measured up from getWidth().
					canvas.drawLine(centerX, getWidth() - ringStrokeWidth - tickLength, centerX, getWidth() - ringStrokeWidth - majorTickLength - tickLength, paint);

				} else if (j == 7) {
					// 大刻度
					paint.setStrokeWidth(majorStrokeWidth);
					canvas.drawLine((float) (centerX - tickRadius * Math.cos(Math.toRadians(1 * 10 * 6))), (float) (centerX + tickRadius * Math.cos(Math.toRadians(1 * 5 * 6))),
							(float) (centerX - (tickRadius - majorTickLength) * Math.cos(Math.toRadians(1 * 10 * 6))),
							(float) (centerX + (tickRadius - majorTickLength) * Math.cos(Math.toRadians(1 * 5 * 6))), paint);
				} else if (j == 8) {
					paint.setStrokeWidth(majorStrokeWidth);
					canvas.drawLine((float) (centerX - tickRadius * Math.cos(Math.toRadians(1 * 5 * 6))), (float) (centerX + tickRadius * Math.cos(Math.toRadians(1 * 10 * 6))),
							(float) (centerX - (tickRadius - majorTickLength) * Math.cos(Math.toRadians(1 * 5 * 6))),
							(float) (centerX + (tickRadius - majorTickLength) * Math.cos(Math.toRadians(1 * 10 * 6))), paint);
				} else if (j == 9) {
					paint.setStrokeWidth(majorStrokeWidth);
					// j = 9 is the nine o'clock tick, measured from the left edge.
					canvas.drawLine(ringStrokeWidth + tickLength, centerX, ringStrokeWidth + majorTickLength + tickLength, centerX, paint);
				} else if (j == 10) {
					paint.setStrokeWidth(majorStrokeWidth);
					canvas.drawLine((float) (centerX - tickRadius * Math.cos(Math.toRadians(1 * 5 * 6))), (float) (centerX - tickRadius * Math.cos(Math.toRadians(1 * 10 * 6))),
							(float) (centerX - (tickRadius - majorTickLength) * Math.cos(Math.toRadians(1 * 5 * 6))),
							(float) (centerX - (tickRadius - majorTickLength) * Math.cos(Math.toRadians(1 * 10 * 6))), paint);
				} else if (j == 11) {
					paint.setStrokeWidth(majorStrokeWidth);
					canvas.drawLine((float) (centerX - tickRadius * Math.cos(Math.toRadians(1 * 10 * 6))), (float) (centerX - tickRadius * Math.cos(Math.toRadians(1 * 5 * 6))),
							(float) (centerX - (tickRadius - majorTickLength) * Math.cos(Math.toRadians(1 * 10 * 6))),
							(float) (centerX - (tickRadius - majorTickLength) * Math.cos(Math.toRadians(1 * 5 * 6))), paint);
				}

				// The last segment gets only part of its minor ticks. Every earlier segment gets
				// all five in the else branch below.
				if (j == index) {

					// The loops below run i from 1 while i < num, so they draw num − 1 minor
					// ticks. For example, with 13 ticks, index is 2 and num is 3: j = 2 lights the
					// major tick at 60 degrees and minor ticks at 66 and 72. With num at 0 or 1 no
					// minor ticks are drawn, so 30 ticks light the majors from 0 through 180 and
					// stop there.
					int num = progressTicks % 5;
					Log.e("TAG", "num=" + num);
					// Each branch repeats the background loop for segment j, placing ticks at 30·j
					// + 6·i degrees.
					if (j == 0) {
						paint.setStrokeWidth(minorStrokeWidth);
						for (int i = 1; i < num; i++) {
							canvas.drawLine((float) (centerX + tickRadius * Math.cos(Math.toRadians(90 - 1 * i * 6))), (float) (centerX - tickRadius * Math.cos(Math.toRadians(1 * i * 6))),
									(float) (centerX + (tickRadius - minorTickLength) * Math.cos(Math.toRadians(90 - 1 * i * 6))),
									(float) (centerX - (tickRadius - minorTickLength) * Math.cos(Math.toRadians(1 * i * 6))), paint);
						}
					} else if (j == 1) {
						paint.setStrokeWidth(minorStrokeWidth);
						for (int i = 1; i < num; i++) {
							canvas.drawLine((float) (centerX + tickRadius * Math.cos(Math.toRadians(10 * 6 - i * 6))), (float) (centerX - tickRadius * Math.cos(Math.toRadians(5 * 6 + i * 6))),
									(float) (centerX + (tickRadius - minorTickLength) * Math.cos(Math.toRadians(10 * 6 - i * 6))),
									(float) (centerX - (tickRadius - minorTickLength) * Math.cos(Math.toRadians(5 * 6 + i * 6))), paint);
						}
					} else if (j == 2) {
						paint.setStrokeWidth(minorStrokeWidth);
						for (int i = 1; i < num; i++) {
							canvas.drawLine((float) (centerX + tickRadius * Math.cos(Math.toRadians(5 * 6 - i * 6))), (float) (centerX - tickRadius * Math.cos(Math.toRadians(10 * 6 + i * 6))),
									(float) (centerX + (tickRadius - minorTickLength) * Math.cos(Math.toRadians(5 * 6 - i * 6))),
									(float) (centerX - (tickRadius - minorTickLength) * Math.cos(Math.toRadians(10 * 6 + i * 6))), paint);
						}
					} else if (j == 3) {
						paint.setStrokeWidth(minorStrokeWidth);
						for (int i = 1; i < num; i++) {
							canvas.drawLine((float) (centerX + tickRadius * Math.cos(Math.toRadians(1 * i * 6))), (float) (centerX + tickRadius * Math.cos(Math.toRadians(90 - 1 * i * 6))),
									(float) (centerX + (tickRadius - minorTickLength) * Math.cos(Math.toRadians(1 * i * 6))),
									(float) (centerX + (tickRadius - minorTickLength) * Math.cos(Math.toRadians(90 - 1 * i * 6))), paint);
						}
					} else if (j == 4) {
						paint.setStrokeWidth(minorStrokeWidth);
						for (int i = 1; i < num; i++) {
							canvas.drawLine((float) (centerX + tickRadius * Math.cos(Math.toRadians(5 * 6 + i * 6))), (float) (centerX + tickRadius * Math.cos(Math.toRadians(10 * 6 - i * 6))),
									(float) (centerX + (tickRadius - minorTickLength) * Math.cos(Math.toRadians(5 * 6 + i * 6))),
									(float) (centerX + (tickRadius - minorTickLength) * Math.cos(Math.toRadians(10 * 6 - i * 6))), paint);
						}

					} else if (j == 5) {
						paint.setStrokeWidth(minorStrokeWidth);
						for (int i = 1; i < num; i++) {
							canvas.drawLine((float) (centerX + tickRadius * Math.cos(Math.toRadians(10 * 6 + i * 6))), (float) (centerX + tickRadius * Math.cos(Math.toRadians(5 * 6 - i * 6))),
									(float) (centerX + (tickRadius - minorTickLength) * Math.cos(Math.toRadians(10 * 6 + i * 6))),
									(float) (centerX + (tickRadius - minorTickLength) * Math.cos(Math.toRadians(5 * 6 - i * 6))), paint);
						}
					} else if (j == 6) {
						paint.setStrokeWidth(minorStrokeWidth);
						for (int i = 1; i < num; i++) {
							canvas.drawLine((float) (centerX - tickRadius * Math.cos(Math.toRadians(90 - 1 * i * 6))), (float) (centerX + tickRadius * Math.cos(Math.toRadians(1 * i * 6))),
									(float) (centerX - (tickRadius - minorTickLength) * Math.cos(Math.toRadians(90 - 1 * i * 6))),
									(float) (centerX + (tickRadius - minorTickLength) * Math.cos(Math.toRadians(1 * i * 6))), paint);
						}
					} else if (j == 7) {
						paint.setStrokeWidth(minorStrokeWidth);
						for (int i = 1; i < num; i++) {
							canvas.drawLine((float) (centerX - tickRadius * Math.cos(Math.toRadians(10 * 6 - i * 6))), (float) (centerX + tickRadius * Math.cos(Math.toRadians(5 * 6 + i * 6))),
									(float) (centerX - (tickRadius - minorTickLength) * Math.cos(Math.toRadians(10 * 6 - i * 6))),
									(float) (centerX + (tickRadius - minorTickLength) * Math.cos(Math.toRadians(5 * 6 + i * 6))), paint);
						}
					} else if (j == 8) {
						paint.setStrokeWidth(minorStrokeWidth);
						for (int i = 1; i < num; i++) {
							canvas.drawLine((float) (centerX - tickRadius * Math.cos(Math.toRadians(5 * 6 - i * 6))), (float) (centerX + tickRadius * Math.cos(Math.toRadians(10 * 6 + i * 6))),
									(float) (centerX - (tickRadius - minorTickLength) * Math.cos(Math.toRadians(5 * 6 - i * 6))),
									(float) (centerX + (tickRadius - minorTickLength) * Math.cos(Math.toRadians(10 * 6 + i * 6))), paint);
						}
					} else if (j == 9) {
						paint.setStrokeWidth(minorStrokeWidth);
						for (int i = 1; i < num; i++) {
							canvas.drawLine((float) (centerX - tickRadius * Math.cos(Math.toRadians(1 * i * 6))), (float) (centerX - tickRadius * Math.cos(Math.toRadians(90 - 1 * i * 6))),
									(float) (centerX - (tickRadius - minorTickLength) * Math.cos(Math.toRadians(1 * i * 6))),
									(float) (centerX - (tickRadius - minorTickLength) * Math.cos(Math.toRadians(90 - 1 * i * 6))), paint);
						}
					} else if (j == 10) {
						paint.setStrokeWidth(minorStrokeWidth);
						for (int i = 1; i < num; i++) {
							canvas.drawLine((float) (centerX - tickRadius * Math.cos(Math.toRadians(5 * 6 + i * 6))), (float) (centerX - tickRadius * Math.cos(Math.toRadians(10 * 6 - i * 6))),
									(float) (centerX - (tickRadius - minorTickLength) * Math.cos(Math.toRadians(5 * 6 + i * 6))),
									(float) (centerX - (tickRadius - minorTickLength) * Math.cos(Math.toRadians(10 * 6 - i * 6))), paint);
						}
					} else if (j == 11) {
						paint.setStrokeWidth(minorStrokeWidth);
						for (int i = 1; i < num; i++) {
							canvas.drawLine((float) (centerX - tickRadius * Math.cos(Math.toRadians(10 * 6 + i * 6))), (float) (centerX - tickRadius * Math.cos(Math.toRadians(5 * 6 - i * 6))),
									(float) (centerX - (tickRadius - minorTickLength) * Math.cos(Math.toRadians(10 * 6 + i * 6))),
									(float) (centerX - (tickRadius - minorTickLength) * Math.cos(Math.toRadians(5 * 6 - i * 6))), paint);
						}
					}

				} else {

					// Segments before the last one get all five minor ticks, 30·j + 6 through 30·j
					// + 30. The fifth falls on the next segment's major position, which this loop
					// lights again on its next pass.
					if (j == 0) {
						paint.setStrokeWidth(minorStrokeWidth);
						for (int i = 1; i < 6; i++) {
							canvas.drawLine((float) (centerX + tickRadius * Math.cos(Math.toRadians(90 - 1 * i * 6))), (float) (centerX - tickRadius * Math.cos(Math.toRadians(1 * i * 6))),
									(float) (centerX + (tickRadius - minorTickLength) * Math.cos(Math.toRadians(90 - 1 * i * 6))),
									(float) (centerX - (tickRadius - minorTickLength) * Math.cos(Math.toRadians(1 * i * 6))), paint);
						}
					} else if (j == 1) {
						paint.setStrokeWidth(minorStrokeWidth);
						for (int i = 1; i < 6; i++) {
							canvas.drawLine((float) (centerX + tickRadius * Math.cos(Math.toRadians(10 * 6 - i * 6))), (float) (centerX - tickRadius * Math.cos(Math.toRadians(5 * 6 + i * 6))),
									(float) (centerX + (tickRadius - minorTickLength) * Math.cos(Math.toRadians(10 * 6 - i * 6))),
									(float) (centerX - (tickRadius - minorTickLength) * Math.cos(Math.toRadians(5 * 6 + i * 6))), paint);
						}
					} else if (j == 2) {
						paint.setStrokeWidth(minorStrokeWidth);
						for (int i = 1; i < 6; i++) {
							canvas.drawLine((float) (centerX + tickRadius * Math.cos(Math.toRadians(5 * 6 - i * 6))), (float) (centerX - tickRadius * Math.cos(Math.toRadians(10 * 6 + i * 6))),
									(float) (centerX + (tickRadius - minorTickLength) * Math.cos(Math.toRadians(5 * 6 - i * 6))),
									(float) (centerX - (tickRadius - minorTickLength) * Math.cos(Math.toRadians(10 * 6 + i * 6))), paint);
						}
					} else if (j == 3) {
						paint.setStrokeWidth(minorStrokeWidth);
						for (int i = 1; i < 6; i++) {
							canvas.drawLine((float) (centerX + tickRadius * Math.cos(Math.toRadians(1 * i * 6))), (float) (centerX + tickRadius * Math.cos(Math.toRadians(90 - 1 * i * 6))),
									(float) (centerX + (tickRadius - minorTickLength) * Math.cos(Math.toRadians(1 * i * 6))),
									(float) (centerX + (tickRadius - minorTickLength) * Math.cos(Math.toRadians(90 - 1 * i * 6))), paint);
						}
					} else if (j == 4) {
						paint.setStrokeWidth(minorStrokeWidth);
						for (int i = 1; i < 6; i++) {
							canvas.drawLine((float) (centerX + tickRadius * Math.cos(Math.toRadians(5 * 6 + i * 6))), (float) (centerX + tickRadius * Math.cos(Math.toRadians(10 * 6 - i * 6))),
									(float) (centerX + (tickRadius - minorTickLength) * Math.cos(Math.toRadians(5 * 6 + i * 6))),
									(float) (centerX + (tickRadius - minorTickLength) * Math.cos(Math.toRadians(10 * 6 - i * 6))), paint);
						}

					} else if (j == 5) {
						paint.setStrokeWidth(minorStrokeWidth);
						for (int i = 1; i < 6; i++) {
							canvas.drawLine((float) (centerX + tickRadius * Math.cos(Math.toRadians(10 * 6 + i * 6))), (float) (centerX + tickRadius * Math.cos(Math.toRadians(5 * 6 - i * 6))),
									(float) (centerX + (tickRadius - minorTickLength) * Math.cos(Math.toRadians(10 * 6 + i * 6))),
									(float) (centerX + (tickRadius - minorTickLength) * Math.cos(Math.toRadians(5 * 6 - i * 6))), paint);
						}
					} else if (j == 6) {
						paint.setStrokeWidth(minorStrokeWidth);
						for (int i = 1; i < 6; i++) {
							canvas.drawLine((float) (centerX - tickRadius * Math.cos(Math.toRadians(90 - 1 * i * 6))), (float) (centerX + tickRadius * Math.cos(Math.toRadians(1 * i * 6))),
									(float) (centerX - (tickRadius - minorTickLength) * Math.cos(Math.toRadians(90 - 1 * i * 6))),
									(float) (centerX + (tickRadius - minorTickLength) * Math.cos(Math.toRadians(1 * i * 6))), paint);
						}
					} else if (j == 7) {
						paint.setStrokeWidth(minorStrokeWidth);
						for (int i = 1; i < 6; i++) {
							canvas.drawLine((float) (centerX - tickRadius * Math.cos(Math.toRadians(10 * 6 - i * 6))), (float) (centerX + tickRadius * Math.cos(Math.toRadians(5 * 6 + i * 6))),
									(float) (centerX - (tickRadius - minorTickLength) * Math.cos(Math.toRadians(10 * 6 - i * 6))),
									(float) (centerX + (tickRadius - minorTickLength) * Math.cos(Math.toRadians(5 * 6 + i * 6))), paint);
						}
					} else if (j == 8) {
						paint.setStrokeWidth(minorStrokeWidth);
						for (int i = 1; i < 6; i++) {
							canvas.drawLine((float) (centerX - tickRadius * Math.cos(Math.toRadians(5 * 6 - i * 6))), (float) (centerX + tickRadius * Math.cos(Math.toRadians(10 * 6 + i * 6))),
									(float) (centerX - (tickRadius - minorTickLength) * Math.cos(Math.toRadians(5 * 6 - i * 6))),
									(float) (centerX + (tickRadius - minorTickLength) * Math.cos(Math.toRadians(10 * 6 + i * 6))), paint);
						}
					} else if (j == 9) {
						paint.setStrokeWidth(minorStrokeWidth);
						for (int i = 1; i < 6; i++) {
							canvas.drawLine((float) (centerX - tickRadius * Math.cos(Math.toRadians(1 * i * 6))), (float) (centerX - tickRadius * Math.cos(Math.toRadians(90 - 1 * i * 6))),
									(float) (centerX - (tickRadius - minorTickLength) * Math.cos(Math.toRadians(1 * i * 6))),
									(float) (centerX - (tickRadius - minorTickLength) * Math.cos(Math.toRadians(90 - 1 * i * 6))), paint);
						}
					} else if (j == 10) {
						paint.setStrokeWidth(minorStrokeWidth);
						for (int i = 1; i < 6; i++) {
							canvas.drawLine((float) (centerX - tickRadius * Math.cos(Math.toRadians(5 * 6 + i * 6))), (float) (centerX - tickRadius * Math.cos(Math.toRadians(10 * 6 - i * 6))),
									(float) (centerX - (tickRadius - minorTickLength) * Math.cos(Math.toRadians(5 * 6 + i * 6))),
									(float) (centerX - (tickRadius - minorTickLength) * Math.cos(Math.toRadians(10 * 6 - i * 6))), paint);
						}
					} else if (j == 11) {
						paint.setStrokeWidth(minorStrokeWidth);
						for (int i = 1; i < 6; i++) {
							// The final segment's fifth minor tick lands on twelve o'clock, so a
							// full 60-tick value lights the whole circle.
							canvas.drawLine((float) (centerX - tickRadius * Math.cos(Math.toRadians(10 * 6 + i * 6))), (float) (centerX - tickRadius * Math.cos(Math.toRadians(5 * 6 - i * 6))),
									(float) (centerX - (tickRadius - minorTickLength) * Math.cos(Math.toRadians(10 * 6 + i * 6))),
									(float) (centerX - (tickRadius - minorTickLength) * Math.cos(Math.toRadians(5 * 6 - i * 6))), paint);
						}
					}

				}

			}
		}
	}
}
