/*
 * Draws custom views onto Robolectric's legacy canvas shadow, which records every arc, circle,
 * line and text drawn, and checks those records against the values given to the views. draw()
 * measures and lays out each view at exactly 300 by 300 before drawing, so all views are checked
 * at one size.
 */
package com.obdera.med.exam.bank.box.view;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.obdera.med.exam.bank.AppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;

import java.util.LinkedHashMap;

@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class BoxViewsTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/** Lays the view out at 300 x 300 and draws it; the canvas keeps what was drawn. */
	private static ShadowLegacyCanvas draw(View view) {
		int spec = View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY);
		view.measure(spec, spec);
		view.layout(0, 0, 300, 300);
		Canvas canvas = new Canvas(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888));
		view.draw(canvas);
		// The canvas shadow can be read this way because the class runs in legacy graphics mode.
		return (ShadowLegacyCanvas) Shadow.extract(canvas);
	}

	/** The mastery ring and the download ring draw their shares; the chart draws the scores. */
	@Test
	public void ringsAndChartDrawTheirValues() {
		CircleView circle = new CircleView(context);
		circle.setValues(new float[] { 40, 30, 20, 10 });
		ShadowLegacyCanvas drawn = draw(circle);
		assertEquals(4, drawn.getArcPaintHistoryCount());
		// Shares are percentages of 360 degrees. Arc 1 starts after the first share, 40 × 3.6 =
		// 144, plus a 90-degree offset, giving 234, and it sweeps 30 × 3.6 = 108.
		assertEquals(40 * 3.6f + 90, drawn.getDrawnArc(1).startAngle, 0.01);
		assertEquals(30 * 3.6f, drawn.getDrawnArc(1).sweepAngle, 0.01);

		DownloadProgressView progress = new DownloadProgressView(context);
		// A value above 100 must still draw a full 360-degree ring labelled "100%".
		progress.setPercenter(140);
		drawn = draw(progress);
		assertEquals(360, drawn.getDrawnArc(1).sweepAngle, 0.01);
		assertEquals("100%", drawn.getDrawnTextEvent(0).text);
		// 40.7 gives 144 degrees, which is 40 × 3.6, so the fraction is dropped before the angle
		// is computed.
		progress.setPercenter(40.7f);
		drawn = draw(progress);
		assertEquals(144, drawn.getDrawnArc(1).sweepAngle, 0.01);

		LineVarView chart = new LineVarView(context);
		LinkedHashMap<String, Float> scores = new LinkedHashMap<String, Float>();
		scores.put("2026-12-01", 3f);
		scores.put("2026-12-02", 4.5f);
		chart.setData(scores);
		chart.setTotalData(5f);
		drawn = draw(chart);
		StringBuilder texts = new StringBuilder();
		for (int i = 0; i < drawn.getTextHistoryCount(); i++) {
			texts.append(drawn.getDrawnTextEvent(i).text).append(' ');
		}
		// The date key "2026-12-01" is drawn as "12.01", and the score 4.5 is drawn as text.
		assertEquals(true, texts.toString().contains("12.01 "));
		assertEquals(true, texts.toString().contains("4.5 "));
		assertEquals(4, drawn.getCirclePaintHistoryCount());
		// 4.5 of 5 is 90 %: a tenth of the plot height below its top
		assertEquals(true, drawn.getDrawnCircle(2).centerY < drawn.getDrawnCircle(0).centerY);
	}

	/** The group row's marker is a plus when closed and a minus when open; the other markers. */
	@Test
	public void markersFollowTheirState() {
		ExpandRelativLayout group = new ExpandRelativLayout(context);
		// The closed state draws one line more than the open one.
		assertEquals(3, draw(group).getLinePaintHistoryCount());
		group.setOpen(true);
		assertEquals(2, draw(group).getLinePaintHistoryCount());
		assertEquals(1, draw(new ProcessRelativeLayout(context)).getCirclePaintHistoryCount());
		assertEquals(2, draw(new VoiceCycleBgView(context)).getCirclePaintHistoryCount());
	}
}
