/*
 * Checks two adapters in a Robolectric run. MajorSelectAdapter builds one row per ExamPaper and
 * marks the row at the position saved in AppPrefs. BannerAdapter gives a ViewPager pages taken
 * from the ImageView list it is handed. The major rows are asked for directly through getView. The
 * pager must first be attached to an activity and the main looper idled before it lays out any
 * page.
 */
package com.obdera.med.exam.bank.app.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.med.exam.bank.R;
import com.obdera.med.exam.bank.app.entity.CourseInfo;
import com.obdera.med.exam.bank.app.entity.ExamPaper;
import com.obdera.med.exam.bank.app.prefs.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.obdera.med.exam.bank.AppTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(AppTestRunner.class)
public class MajorSelectAdapterTest {

	/** The major list marks the saved choice; the banner pager shows one page per banner. */
	@Test
	public void majorListMarksTheSavedChoiceAndBannerPagesFollowTheBanners() {
		android.content.Context context = RuntimeEnvironment.getApplication();
		// Position 1 is saved before the adapter is built, so the second row is expected to carry
		// the selection mark and the first row is not.
		AppPrefs.getInstance2().setMajorPosition(1);
		ExamPaper doctor = new ExamPaper(), nurse = new ExamPaper();
		doctor.setMajorName("临床执业医师");
		nurse.setMajorName("护士资格");
		nurse.setMajorId("2");
		MajorSelectAdapter adapter = new MajorSelectAdapter(context, Arrays.asList(doctor, nurse));
		ListView list = new ListView(context);
		// A null convertView makes getView inflate a new row for each position, so the two rows
		// are separate views that can be checked apart.
		View first = adapter.getView(0, null, list), second = adapter.getView(1, null, list);
		assertEquals("护士资格", ((TextView) second.findViewById(R.id.tv_major_name)).getText().toString());
		assertEquals(View.VISIBLE, second.findViewById(R.id.iv_major_selected).getVisibility());
		assertEquals(View.GONE, first.findViewById(R.id.iv_major_selected).getVisibility());

		ViewPager pager = new ViewPager(context);
		List<ImageView> images = Arrays.asList(new ImageView(context), new ImageView(context));
		pager.setAdapter(new BannerAdapter(context, Arrays.asList(new CourseInfo(), new CourseInfo()), images));
		// The pager only creates pages once it sits in a window, so it becomes the content of a
		// started activity.
		Robolectric.buildActivity(Activity.class).setup().get().setContentView(pager);
		// Idling the paused main looper runs the pending layout, after which the first ImageView
		// has been added to the pager as a page.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(pager, images.get(0).getParent());
	}
}
