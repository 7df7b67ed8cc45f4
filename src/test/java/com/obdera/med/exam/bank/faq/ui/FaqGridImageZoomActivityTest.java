/*
 * Checks that a picture deleted on the FaqGridImageZoomActivity review screen is removed from
 * FaqAskActivity too. Three pictures are picked through FaqAskActivityTest's shared steps, one is
 * deleted while reviewing, and the review screen's result is handed back to the ask screen as its
 * own result.
 */
package com.obdera.med.exam.bank.faq.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import com.obdera.med.exam.bank.AppStart;
import com.obdera.med.exam.bank.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.obdera.med.exam.bank.AppTestRunner;

import java.io.File;

@RunWith(AppTestRunner.class)
public class FaqGridImageZoomActivityTest {

	/** A chosen picture is reviewed and deleted; back gives the ask screen the pictures left. */
	@Test
	public void deletedPictureLeavesTheAskScreen() throws Exception {
		AppStart.newProcess();
		File[] pictures = FaqAskActivityTest.albums();
		FaqAskActivity ask = Robolectric.buildActivity(FaqAskActivity.class).setup().get();
		GridView grid = (GridView) ask.findViewById(R.id.gv_faq_ask_images);
		// Album 0 gives the first Camera picture, and album 1 gives the screenshot.
		FaqAskActivityTest.pickFromAlbum(ask, grid, 0);
		FaqAskActivityTest.pickFromAlbum(ask, grid, 1);

		// Album 0 again gives the same first picture, so the grid holds it twice, with the
		// screenshot between.
		FaqAskActivityTest.pickFromAlbum(ask, grid, 0);

		grid.performItemClick(null, 0, 0);
		Intent review = shadowOf(ask).getNextStartedActivityForResult().intent;
		FaqGridImageZoomActivity zoom = Robolectric.buildActivity(FaqGridImageZoomActivity.class, review).setup().get();
		// the review screen's MutipleTouchViewPager turned to the second picture, which is deleted
		ViewPager pager = (ViewPager) zoom.findViewById(R.id.viewpager);
		pager.setCurrentItem(1);
		zoom.findViewById(R.id.tv_imageZoom_right).performClick();
		// Three pictures less the deleted one leave two pages.
		assertEquals(2, pager.getAdapter().getCount());
		zoom.onBackPressed();
		assertTrue(zoom.isFinishing());
		shadowOf(ask).receiveResult(review, shadowOf(zoom).getResultCode(), shadowOf(zoom).getResultIntent());

		// Two pictures plus the add cell remain, both the first file, so the screenshot was the
		// one removed.
		assertEquals(3, grid.getAdapter().getCount());
		assertEquals(pictures[0].getPath(), grid.getAdapter().getItem(0));
		assertEquals(pictures[0].getPath(), grid.getAdapter().getItem(1));
	}
}
