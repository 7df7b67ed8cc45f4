/*
 * Renders two custom widgets of the ask screen. FaqGridView is measured inside the inflated
 * activity_faq_ask layout with eight items. GridItemImageview is drawn into a bitmap under native
 * graphics mode, so the pixel values read back are the ones actually drawn.
 */
package com.obdera.med.exam.bank.faq.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obdera.med.exam.bank.R;
import com.obdera.med.exam.bank.faq.adapter.AskImageAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.obdera.med.exam.bank.AppTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(AppTestRunner.class)
public class FaqWidgetsTest {

	/**
	 * A plain activity supplies the context for inflating the layouts.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	/** The ask screen's FaqGridView lays out all its rows inside the scroll view; its cells round their corners. */
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Test
	public void askGridShowsEveryRowWithRoundedCells() {
		View screen = LayoutInflater.from(activity).inflate(R.layout.activity_faq_ask, null);
		FaqGridView grid = (FaqGridView) screen.findViewById(R.id.gv_faq_ask_images);
		grid.setAdapter(new AskImageAdapter(activity, new ArrayList<String>(Arrays.asList("a", "b", "c", "d", "e", "f", "g", "h"))));
		screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		float density = activity.getResources().getDisplayMetrics().density;
		// The lower bound is three rows of 80dp, converted to pixels by the screen density, so a
		// grid cut down to a single row fails.
		assertTrue(grid.getMeasuredHeight() >= 3 * 80 * density);

		ViewGroup cell = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.item_grid_ask_image, null);
		GridItemImageview image = (GridItemImageview) cell.findViewById(R.id.item_grid_faq_image);
		image.setBackgroundColor(Color.RED);
		image.layout(0, 0, 100, 100);
		Bitmap drawn = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		image.draw(new Canvas(drawn));
		// Corner pixels are fully transparent while the centre keeps the red background, which
		// shows the cell's corners are clipped.
		assertEquals(0, Color.alpha(drawn.getPixel(0, 0)));
		assertEquals(0, Color.alpha(drawn.getPixel(99, 99)));
		assertEquals(Color.RED, drawn.getPixel(50, 50));
	}
}
