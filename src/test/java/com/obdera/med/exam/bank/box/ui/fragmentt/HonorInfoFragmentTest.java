/*
 * Fetches honor titles with HonorTask and waits until either callback has answered. It then hosts
 * HonorInfoFragment in a bare activity and checks that its list shows each title's name and score
 * range. The task is awaited first, so its results are in place before the fragment is added.
 */
package com.obdera.med.exam.bank.box.ui.fragmentt;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.obdera.med.exam.bank.AppStart;
import com.obdera.frame.Await;
import com.obdera.med.exam.bank.R;
import com.obdera.med.exam.bank.app.dao.DbOpenHelper;
import com.obdera.med.exam.bank.box.entity.HornorInfo;
import com.obdera.med.exam.bank.app.entity.PageExtra;
import com.obdera.med.exam.bank.box.task.HonorTask;
import com.obdera.med.exam.bank.box.ui.MyBaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.obdera.med.exam.bank.AppTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(AppTestRunner.class)
public class HonorInfoFragmentTest {

	/** The screen that hosts the fragment (LearnReportActivity in the app). */
	public static class Host extends MyBaseActivity {
		/**
		 * Every hook is left empty, so the activity adds no views and android.R.id.content stays
		 * free for the fragment.
		 */
		protected void initLayout() {
		}

		protected void initData() {
		}

		protected void initListeners() {
		}

		protected void initValues() {
		}

		protected void initViews() {
		}

		protected void releaseResources() {
		}
	}

	/** The honor titles stored from the server are listed with name and section. */
	@Test
	public void listsTheStoredHonors() throws Exception {
		Await.server();
		AppStart.newProcess();
		new DbOpenHelper(RuntimeEnvironment.getApplication()).execute();
		PageExtra.setLtime("1765600000");
		// Holds either a HornorInfo or the error marker, so the wait below ends on success and on
		// failure alike.
		final List<Object> answers = new ArrayList<Object>();
		new HonorTask(RuntimeEnvironment.getApplication(), new HonorTask.HonorCallback() {
			public void onSuccess(HornorInfo info) {
				answers.add(info);
			}

			public void onError() {
				answers.add("error");
			}
		}).startRequest(null);
		Await.until("the honors", () -> !answers.isEmpty());

		Host activity = Robolectric.buildActivity(Host.class).setup().get();
		HonorInfoFragment fragment = new HonorInfoFragment();
		// commitNow adds the fragment at once, so its view exists for the wait below.
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		// The adapter appears only once the fragment has loaded its data.
		Await.until("the list", () -> ((ListView) fragment.getView().findViewById(R.id.lv)).getAdapter() != null);
		ListView list = (ListView) fragment.getView().findViewById(R.id.lv);
		assertEquals(2, list.getAdapter().getCount());
		// Builds the row for position 1, the second of the two titles, straight from the adapter.
		android.view.View row = list.getAdapter().getView(1, null, list);
		assertEquals("小有所成", ((TextView) row.findViewById(R.id.name)).getText().toString());
		assertEquals("60~100", ((TextView) row.findViewById(R.id.score)).getText().toString());
		assertEquals("头衔说明", ((TextView) fragment.getView().findViewById(R.id.public_title)).getText().toString());
	}
}
