/*
 * Draws a score trend chart on a rounded white card. The chart has dashed horizontal grid rows
 * with 0 to 100 scale labels, x labels taken from the map keys, a gradient area under the line,
 * the line itself, and value text plus a dot at each point. Data comes from a LinkedHashMap whose
 * insertion order is the plotting order; initData copies its keys into labels and its values into
 * values. The layout constructors read colors and sizes from XML attributes, while the map
 * constructor uses fixed resources and a fixed title. Paints are rebuilt from the fields on every
 * onDraw, and only DEFAULT_STYLE draws the chart.
 */
package com.obdera.med.exam.bank.exam.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LineChartView extends View {

    /**
     * Style id that turns on chart drawing; it is also the fallback when the style attribute is
     * missing.
     */
    public static final int DEFAULT_STYLE = 11002;

    // Variables
    private Context context;
    private int style;
    private int lineColor;
    private int topColor;
    private int bottomColor;
    private int titleColor;
    private int xAxisColor;
    private int yAxisColor;
    private float titleSize;
    private float xAxisTextSize;
    private float yAxisTextSize;
    private String title;
    /**
     * Top of the percent scale that each value is mapped onto.
     */
    private int maxValue = 100;

    // Paints
    private Paint backgroundPaint;
    private Paint linePaint;
    private Paint titlePaint;
    private Paint xLabelPaint;
    private Paint yLabelPaint;
    private Paint gridPaint;
    private Paint valuePaint;
    private Paint pointPaint;
    private Paint fillPaint;

    // Other
    private int paddingX;
    private int paddingY;
    private int titleY;
    /**
     * The value that maps to 100 percent, the top grid row; every value is divided by it.
     */
    private Float maxTotal;
    private List<String> labels;
    private List<Float> values;
    /**
     * Only read in initData, so it has effect only when set before that call.
     */
    private LinkedHashMap<String, Float> dataMap;

    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        style = DEFAULT_STYLE;
        initData();
        readAttributes(attrs);
    }

    public LineChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        style = DEFAULT_STYLE;
        initData();
        readAttributes(attrs);
    }

    /**
     * Only this constructor sets dataMap; the others leave it null and the chart shows no values.
     */
    public LineChartView(Context context, LinkedHashMap<String, Float> dataMap, Float maxTotal) {
        super(context);
        this.context = context;
        this.dataMap = dataMap;
        this.maxTotal = maxTotal;
        style = DEFAULT_STYLE;
        initData();
        lineColor = context.getResources().getColor(R.color.chart_orange);
        topColor = context.getResources().getColor(R.color.chart_orange_top);
        bottomColor = context.getResources().getColor(R.color.chart_orange_bottom);
        titleColor = context.getResources().getColor(R.color.chart_title);
        xAxisColor = context.getResources().getColor(R.color.chart_xposition);
        yAxisColor = context.getResources().getColor(R.color.chart_yposition);
        titleSize = context.getResources().getDimension(R.dimen.linchartview_titleSize);
        xAxisTextSize = context.getResources().getDimension(R.dimen.linchartview_XPositionSize);
        yAxisTextSize = context.getResources().getDimension(R.dimen.linchartview_YPositionSize);
        title = "7日内得分走势";
    }

    /**
     * Leaves colors, sizes and title at their field defaults and has no data.
     */
    public LineChartView(Context context) {
        super(context);
        this.context = context;
        style = DEFAULT_STYLE;
        initData();
    }

    /**
     * Reads the attributes of the view.
     *
     * @param attrs The attributes specified in the layout.
     */
    private void readAttributes(AttributeSet attrs) {
        // The indices are positions in the LineChartView styleable array. Sizes default to 14 and
        // 12 pixels, and a missing title stays null, so onDraw skips it.
        Resources resources = context.getResources();
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.LineChartView);
        style = arr.getInteger(10, DEFAULT_STYLE);

        lineColor = arr.getColor(0, resources.getColor
                (R.color.chart_orange));
        topColor = arr.getColor(1, resources.getColor
                (R.color.chart_orange_top));
        bottomColor = arr.getColor(2, resources.getColor
                (R.color.chart_orange_bottom));

        titleColor = arr.getColor(3, resources.getColor
                (R.color.chart_title));
        titleSize = arr.getDimension(4, 14);
        title = arr.getString(5);

        xAxisColor = arr.getColor(6, resources.getColor
                (R.color.chart_xposition));
        xAxisTextSize = arr.getDimension(7, 12);

        yAxisColor = arr.getColor(8, resources.getColor
                (R.color.chart_yposition));
        yAxisTextSize = arr.getDimension(9, 12);
    }

    /**
     * Puts the title baseline 20 dp from the top, with a 10 dp side margin and 50 dp above and
     * below the plot area, then copies the map into two parallel lists of equal length.
     */
    private void initData() {
        // Default Coordinates
        titleY = dpToPx(20);
        paddingX = dpToPx(10);
        paddingY = dpToPx(50);

        labels = new ArrayList<String>(2);
        values = new ArrayList<Float>(2);
        if (dataMap != null) {
            for (Map.Entry<String, Float> entry : dataMap.entrySet()) {
                labels.add(entry.getKey());
                values.add(entry.getValue());
            }
        }
    }

    /**
     * Builds every paint from the current field values; it runs from onDraw, so each redraw picks
     * up changed colors and sizes.
     */
    private void initPaints() {
        // White background
        backgroundPaint = new Paint();
        backgroundPaint.setColor(context.getResources().getColor(R.color.white));
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setTextSize(5);

        // Line drawn at the set values
        linePaint = new Paint();
        linePaint.setColor(lineColor);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(3);

        // Value displayed at point of graph
        valuePaint = new Paint();
        valuePaint.setColor(lineColor);
        valuePaint.setAntiAlias(true);
        valuePaint.setTextSize(dpToPx(12));

        // Point on graph showing specific value
        pointPaint = new Paint();
        pointPaint.setColor(context.getResources().getColor(R.color.chart_point));
        pointPaint.setAntiAlias(true);
        pointPaint.setStrokeWidth(3);

        // Dashed grid lines
        gridPaint = new Paint();
        gridPaint.setColor(context.getResources().getColor(R.color.chart_xposition));
        gridPaint.setAntiAlias(true);
        gridPaint.setStyle(Paint.Style.STROKE);
        // Dashes of 5 px drawn and 5 px skipped.
        DashPathEffect effects = new DashPathEffect(new float[]{5, 5, 5, 5}, 1);
        gridPaint.setPathEffect(effects);

        // Gradient fill below the line
        fillPaint = new Paint();

        // Paint for the title
        titlePaint = new Paint();
        titlePaint.setColor(titleColor);
        titlePaint.setAntiAlias(true);
        titlePaint.setTextSize(titleSize);

        // Paint for the X Axis
        xLabelPaint = new Paint();
        xLabelPaint.setColor(xAxisColor);
        xLabelPaint.setAntiAlias(true);
        xLabelPaint.setTextSize(xAxisTextSize);

        // Paint for the Y Axis
        yLabelPaint = new Paint();
        yLabelPaint.setColor(yAxisColor);
        yLabelPaint.setAntiAlias(true);
        yLabelPaint.setTextSize(yAxisTextSize);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        // The paints must exist before anything below is drawn.
        initPaints();

        // Draw the background
        RectF backgroundRect = new RectF(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(backgroundRect, 20, 20, backgroundPaint);

        // Draw the title
        if (title != null) {
            canvas.drawText(title, paddingX, titleY, titlePaint);
        }

        // Style options
        if (this.style == DEFAULT_STYLE) {
            drawChart(canvas);
        } else {
            // Non-default styles draw through View.onDraw, which adds nothing beyond the background and title.
            super.onDraw(canvas);
        }
    }

    /**
     * Requests a redraw, which rebuilds the paints and re-reads the lists.
     */
    public void refresh() {
        invalidate();
    }

    // The Actual Chart
    private void drawChart(Canvas canvas) {
        // Plot height between the top and bottom margins; grid row i sits at paddingY + height / 5
        // * i, using integer division.
        int height = getHeight() - 2 * paddingY;
        // Six rows: i = 0 is the top of the plot and i = 5 its bottom edge.
        for (int i = 0; i < 6; i++) {
            int width = getWidth() - paddingX;
            float startX = paddingX;
            float xlength = startX + 6;

            // Draws each row by hand as 6 px dashes with 3 px gaps, from the left margin up to the
            // width minus the right margin.
            while (xlength <= width) {
                canvas.drawLine(startX, paddingY + height / 5 * i, xlength, paddingY + height / 5 * i, gridPaint);
                startX = xlength + 3;
                xlength = startX + 6;
            }
            // The bottom row gets no label; the other rows read 100, 80, 60, 40 and 20 from top to
            // bottom.
            if (i < 5) {
                String scale = String.valueOf((5 - i) * 2 * 10);
                float[] wides = new float[scale.length()];
                // The label width is summed from per-character widths so the text can be
                // right-aligned against the right margin; the text is drawn 15 dp below its row.
                xLabelPaint.getTextWidths(scale, wides);
                float wide = 0;
                for (int j = 0; j < scale.length(); j++) {
                    wide += wides[j];
                }

                canvas.drawText(scale, getWidth() - paddingX - wide,
                        paddingY + height / 5 * i + dpToPx(15), yLabelPaint);
            }
        }

        // XAxis label
        int distance = dpToPx(25);
        int lastdistance = dpToPx(70);
        // Points start 25 dp from the left edge, and the slots leave 70 dp on the right. For
        // example, a width of 1080 px at density 3 gives (1080 - 75 - 210) / 6 + 5 = 137 px
        // between points, placed at x = 75, 212, 349 and so on.
        int intervalWidth = (getWidth() - distance - lastdistance) / 6 + 5;


        // The sample text "12.12" fixes one label width, which is used to centre every x label
        // under its point.
        float[] charWidths1 = new float["12.12".length()];
        xLabelPaint.getTextWidths("12.12", charWidths1);
        float strwidth = 0;
        for (int i = 0; i < "12.12".length(); i++) {
            strwidth += charWidths1[i];
        }
        for (int i = 0; i < values.size(); i++) {

            // X labels sit 60 px above the bottom edge of the view.
            canvas.drawText(formatLabel(i), intervalWidth * i + distance - strwidth / 2, getHeight() - 60, xLabelPaint);
        }
        List<Point> point = new ArrayList<Point>();

        for (int i = 0; i < values.size(); i++) {
            Point p = new Point();
            // Scales the value to a percent of maxTotal and measures down from the top. For
            // example, 60 with maxTotal 120 is 50 percent, so y is 0.5 and the point lands halfway
            // down the plot.
            float y = (maxValue - ((values.get(i) / maxTotal) * 100)) / maxValue;
            p.x = intervalWidth * i + distance;
            p.y = (int) (y * height) + paddingY;
            point.add(p);
        }

        // Vertical gradient from topColor at the top of the plot to bottomColor at its bottom.
        LinearGradient lgrad = new LinearGradient(distance, paddingY, distance,paddingY+height, topColor, bottomColor, Shader.TileMode.REPEAT);
        fillPaint.setShader(lgrad);
        fillPaint.setAlpha(150);

        // Closed area that runs from the bottom-left corner through each point, down to the bottom
        // at the seventh slot (distance + 6 × intervalWidth), then back; with seven values the
        // last point sits exactly above that corner.
        Path path = new Path();
        path.moveTo(distance, paddingY + height);
        for (Point p : point) {
            path.lineTo(p.x, p.y);
        }
        path.lineTo((distance + 6 * intervalWidth), paddingY + height);
        path.lineTo(distance, paddingY + height);
        canvas.drawPath(path, fillPaint);

        // Joins each point to the previous one, so a single value draws no line, and prints its
        // value, e.g. "60.0" for 60f, 7 dp left of and 10 dp above the point.
        for (int i = 0; i < values.size(); i++) {
            // Creates line
            float value = values.get(i);
            if (i > 0) {
                canvas.drawLine(
                        point.get(i - 1).x,
                        point.get(i - 1).y,
                        point.get(i).x,
                        point.get(i).y,
                        linePaint);
            }
            // Add value to each point
            canvas.drawText(String.valueOf(value),
                    point.get(i).x - dpToPx(7),
                    point.get(i).y - dpToPx(10),
                    valuePaint);

        }
        // Draw points
        for (Point p : point) {
            // Each point is a filled dot, then outlined with the line paint at the same 3 dp
            // radius.
            canvas.drawCircle(p.x, p.y, dpToPx(3),
                    pointPaint);
            canvas.drawCircle(p.x, p.y, dpToPx(3),
                    linePaint);
        }
    }

    /**
     * Converts DP to PX.
     *
     * @param dp The number of DP.
     * @return the number of PX.
     */
    public int dpToPx(float dp) {
        // Rounds to the nearest pixel by adding 0.5 before truncating; e.g. 10 dp at density 2.75
        // gives 27.5 + 0.5, so 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics()
                .density + 0.5f);
    }


    /**
     * Joins the second and third dash-separated parts of a key, e.g. "a-b-c" gives "b.c"; a key
     * with fewer than three parts leaves the label empty.
     */
    private String formatLabel(int i) {
        String label = "";
        try {
            String[] s = labels.get(i).split("-");
            label = s[1] + "." + s[2];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return label;
    }

    /**
     * 截断保留两位小数
     */
    public float roundToTwoDecimals(float input) {
        // Truncates toward zero, e.g. 3.456 gives 345 and then 3.45, and -3.456 gives -3.45.
        return input != 0 ? (int) (input * 100) / 100f : 0;
    }
}
