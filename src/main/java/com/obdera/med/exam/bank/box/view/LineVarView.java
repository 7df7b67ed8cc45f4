/*
 * Draws a line chart where each value is plotted as a percentage of totalValue on a fixed 0–100
 * scale. The scale is marked by six dashed grid lines and right-aligned labels 100 through 20.
 * setData copies the map's entries in order into the parallel labels and values lists and redraws.
 * setTotalData only stores the divisor. onDraw rebuilds every paint, fills the background, then
 * drawChart lays out the grid, the x labels, the points, the connecting lines and the value texts.
 */
package com.obdera.med.exam.bank.box.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.obdera.med.exam.bank.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 类说明:折线图
 *
 */
public class LineVarView extends View {

	private Paint bgPaint;
	private Paint linePaint;
	private Paint valuePaint;

	private Context context;
	
	/**
	 * Entry order in this LinkedHashMap is the left-to-right order of the points.
	 */
	private LinkedHashMap<String, Float> dataMap;

	private int gradientTopColor, gradientBottomColor;
	private int lineColor;
	/**
	 * 显示x轴文字的字体颜色
	 */
	private int xAxisColor;
	/**
	 * 显示y轴文字的字体颜色
	 */
	private int yAxisColor;
	/**
	 * 显示x轴的字体大小
	 */
	private float xAxisTextSize;
	/**
	 * 显示Y轴的字体大小
	 */
	private float yAxisTextSize;
	private Paint pointPaint;
	/**
	 * 折线图
	 */
	public static final int TYPE_LINE = 11002;
	/**
	 * 图表类型
	 */
	private int chartType = TYPE_LINE;
	/**
	 * 左边距
	 */
	private int leftMargin;
	/**
	 * 右边距
	 */
	private int rightMargin;
	/**
	 * 上边留白
	 */
	private int topPadding;
	private List<String> labels;
	private List<Float> values;
	/**
	 * Top of the y scale in percent; a value equal to totalValue lands on the top grid line.
	 */
	private int maxValue = 100;
	/**
	 * 5个格子,线条画笔
	 */
	private Paint gridPaint;
	/**
	 * x轴坐标画笔 时间坐标
	 */
	private Paint xLabelPaint;
	/**
	 * y轴坐标画笔 百分比坐标
	 */
	private Paint yLabelPaint;

	public LineVarView(Context context) {
		super(context);
		this.context = context;
		initValues();
	}

	public LineVarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initValues();
		parseAttributes(attrs);
	}

	public LineVarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initValues();
		parseAttributes(attrs);
	}

	public LineVarView(Context context,
                       LinkedHashMap<String, Float> dataMap) {
		super(context);
		this.context = context;
		// dataMap is assigned before initValues so its entries are copied into labels and values
		// there.
		this.dataMap = dataMap;
		initValues();
	}

	private void parseAttributes(AttributeSet attrs) {
	}

	/**
	 * 初始化资源文件中预配置好的变量
	 */
	private void initValues() {
		lineColor = context.getResources().getColor(R.color.chart_orange);
		gradientTopColor = context.getResources().getColor(R.color.chart_orange_top);
		gradientBottomColor = context.getResources().getColor(R.color.chart_orange_bottom);
		xAxisColor = context.getResources().getColor(R.color.chart_xposition);
		yAxisColor = context.getResources().getColor(R.color.chart_yposition);
		xAxisTextSize = context.getResources().getDimension(R.dimen.varview_XPositionSize);
		yAxisTextSize = context.getResources().getDimension(R.dimen.linchartview_YPositionSize);
		leftMargin = dipToPx(5);
		rightMargin = dipToPx(5);
		topPadding = dipToPx(20);
		// labels and values are parallel: index i in both comes from the same map entry.
		labels = new ArrayList<String>(2);
		values = new ArrayList<Float>(2);
		if(this.dataMap != null){
			for (Map.Entry<String, Float> entry : this.dataMap.entrySet()) {
				labels.add(entry.getKey());
				values.add(entry.getValue());
			}
		}
	}

	/**
	 * 初始化图形
	 */
	private void initPaints() {
		bgPaint = new Paint();// 背景画笔
		bgPaint.setColor(context.getResources().getColor(R.color.white));
		bgPaint.setAntiAlias(true);
		bgPaint.setTextSize((float) (5));

		linePaint = new Paint();// 折线画笔
		linePaint.setColor(context.getResources().getColor(R.color.chart_point));
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setAntiAlias(true);
		linePaint.setStrokeWidth(3);

		valuePaint = new Paint();
		valuePaint.setColor(lineColor);
		valuePaint.setAntiAlias(true);
		valuePaint.setTextSize(dipToPx(12f));

		pointPaint = new Paint();
		pointPaint.setColor(context.getResources().getColor(R.color.chart_point));
		pointPaint.setAntiAlias(true);
		pointPaint.setStrokeWidth(3);

		gridPaint = new Paint();
		gridPaint.setColor(context.getResources().getColor(R.color.chart_xposition));
		gridPaint.setAntiAlias(true);
		gridPaint.setStyle(android.graphics.Paint.Style.STROKE);
		DashPathEffect effects = new DashPathEffect(new float[] { 5, 5, 5, 5 }, 1);//注意虚线格式
		gridPaint.setPathEffect(effects);//设置虚线

		xLabelPaint = new Paint();
		xLabelPaint.setColor(xAxisColor);
		xLabelPaint.setAntiAlias(true);
		xLabelPaint.setTextSize(xAxisTextSize);

		yLabelPaint = new Paint();
		yLabelPaint.setColor(yAxisColor);
		yLabelPaint.setAntiAlias(true);
		yLabelPaint.setTextSize(yAxisTextSize);
	}

	/**
	 * 设置数据
	 * 
	 * @param data
	 *            值,任意浮点数
	 */
	public void setData(LinkedHashMap<String, Float> data) {
		// A null map is ignored and the previous data stays on screen.
		if (data != null) {
			this.dataMap = data;
			Iterator<java.util.Map.Entry<String, Float>> iterator = dataMap
					.entrySet().iterator();
			labels.clear();
			values.clear();
			while (iterator.hasNext()) {
				Map.Entry<String, Float> item = iterator.next();
				labels.add(item.getKey());
				values.add(item.getValue());
			}
			invalidate();
		}
	}

	/**
	 * 总做题数
	 */
	private Float totalValue;

	public void setTotalData(Float totalValue) {
		// No invalidate here, so a new total only shows on the next draw, e.g. after setData or
		// refresh.
		this.totalValue = totalValue;
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		initPaints();
		canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), 0, 0, bgPaint);
		
		if (chartType == TYPE_LINE) {
			drawChart(canvas);
		} else {
			super.draw(canvas);
		}
	}

	/**
	 * 普通视图绑定,无特效
	 */
	public void refresh() {
		invalidate();
	}

	/**
	 * 画折线图
	 */
	private void drawChart(Canvas canvas) {
		// Usable height leaves topPadding free at both top and bottom.
		int chartHeight = getHeight() - topPadding * 2;
		// Six grid lines at 0 to 5 fifths of chartHeight. Integer division applies, e.g. a
		// chartHeight of 303 gives a step of 60, so the last line is at topPadding+300.
		for (int i = 0; i < 6; i++) {
			int endX = getWidth() - rightMargin;
			float startX = rightMargin; // 画虚线
			// Dashes are 6px long with 3px gaps, running from rightMargin to width minus
			// rightMargin.
			while (startX + 6f <= endX) {
				canvas.drawLine(startX, topPadding + chartHeight / 5 * i,
						startX + 6f, topPadding + chartHeight / 5 * i, gridPaint);
				startX += 6f;
				startX += 3f;//两段虚线之间的距离
			}
			// The bottom line (i = 5) is the zero baseline and gets no label.
			if (i == 5) {
				continue;
			}
			// (5-i)*20 gives the labels 100, 80, 60, 40, 20 for i = 0 to 4. Each label's width is
			// measured so it can be right-aligned at the margin, 15dp below its line.
			String text = String.valueOf((5 - i) * 2 * 10);  // 画坐标
			float fontWidth = 0;// 文字宽度
			float[] widths = new float[text.length()];
			xLabelPaint.getTextWidths(text, widths);
			for (int j = 0; j < text.length(); j++) {
				fontWidth += widths[j];
			}
			canvas.drawText(text, 
					getWidth() - rightMargin - fontWidth, topPadding + chartHeight / 5 * i + dipToPx(15),
					yLabelPaint);
		}
		
		int sideMargin = dipToPx(25);
		int middleMargin = dipToPx(70);
		int minMargin = 5;
		
		// Horizontal step between points. Example: width 1080 at density 3 gives side 75 and
		// middle 210, so (1080-75-210)/6 = 132, plus 5 = 137; points sit at x = 75, 212, 349 and
		// so on.
		int x = (getWidth() - sideMargin - middleMargin) / (6) + minMargin;
		
		float fontWidth = 0;// 文字宽度
		// The width of the sample text "12.12" is used to centre every x label under its point,
		// whatever the label's real length.
		float[] widths = new float["12.12".length()];
		xLabelPaint.getTextWidths("12.12", widths);
		for (int j = 0; j < "12.12".length(); j++) {
			fontWidth += widths[j];
		}
		
		for (int i = 0; i < values.size(); i++) {
			canvas.drawText(getLabel(i), x * i + sideMargin - fontWidth / 2,
					getHeight() - OFFSET, xLabelPaint);
		}
		List<Point> mPoints = new ArrayList<Point>();
		for (int i = 0; i < values.size(); i++) {
			Point point = new Point();
			point.x = x * i + sideMargin;
			// Example: value 30 with total 60 is 50%, so y = (100-50)/100*chartHeight +
			// topPadding, halfway down. Without a positive total, y stays 0, the top edge.
			if (totalValue != null && totalValue > 0){
				point.y = (int) ((maxValue - (values.get(i) / totalValue * 100.0f)) / maxValue * chartHeight) + topPadding;
			}
			mPoints.add(point);
		}
		
		Shader mShader = new LinearGradient(sideMargin, // 行造函數從左到右渲染
				topPadding, sideMargin, topPadding + chartHeight, // 起點，終點
				gradientTopColor, gradientBottomColor, // 渐变的顏色
				Shader.TileMode.REPEAT);
		Path path = new Path();
		path.moveTo(sideMargin, topPadding + chartHeight);
		for (Point point : mPoints) {
			path.lineTo(point.x, point.y);
		}
		path.lineTo(x * 6 + sideMargin,
				topPadding + chartHeight);
		path.lineTo(sideMargin,
				topPadding + chartHeight);
		
		// Each point after the first is joined to the previous one, and its value is printed
		// slightly up and left of it.
		for (int i = 0; i < values.size(); i++) {
			if (i > 0) {
				canvas.drawLine(mPoints.get(i - 1).x, mPoints.get(i - 1).y, mPoints.get(i).x, mPoints.get(i).y, linePaint);
			}
			canvas.drawText(String.valueOf(values.get(i)), mPoints.get(i).x - dipToPx(7), mPoints.get(i).y - dipToPx(10), valuePaint);
		}
		for (Point point : mPoints) {
			// Each dot is filled with pointPaint and then outlined with linePaint, on top of the
			// lines drawn earlier.
			canvas.drawCircle(point.x, point.y, dipToPx(3), pointPaint);
			canvas.drawCircle(point.x, point.y, dipToPx(3), linePaint);
		}
		
	}
	
	/**
	 * dp单位转像素 结果返回四舍五入
	 *
	 * @param dp
	 * @return
	 */
	public int dipToPx(float dp) {
		Resources r = context.getResources();
		float px = dp * r.getDisplayMetrics().density;

		// Adding 0.5 before truncating rounds non-negative results, e.g. 5dp at density 2.75 is
		// 13.75+0.5, which gives 14.
		int result = (int) (px+0.5f); // 四舍五入
		return result;
	}

	private static final int OFFSET = 20;
	/**
	 * Splits the label on "-" and joins parts 1 and 2 with a dot, so "x-ab-cd" becomes "ab.cd". A
	 * label with fewer than three parts throws inside the try, and an empty label is returned
	 * after the stack trace is printed.
	 */
	private String getLabel(int i) {
		String label = "";
		try {
			String temp = labels.get(i);
			String[] arrs = temp.split("-");
			label = arrs[1] + "." + arrs[2];
		} catch (Exception e) {
			e.printStackTrace();
		}
		return label;
	}

    public float roundTwoDecimals(float value){
        if(value == 0){
            return 0;
        }else{
        	// Truncates toward zero to two decimals: 3.4567 becomes 345/100f = 3.45, and -1.239
        	// becomes -1.23.
        	return (int)(value * 100) / 100f;
        }
    }
}
