/*
 * Checks MsgFragment over the push history. Rows saved through CommandUtil are listed, and saving
 * another row makes the list reload once the main looper idles. Tapping a row runs its web command
 * and marks only that row read, and deleteMessage removes it again.
 */
package com.obdera.frame.jpush.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import cn.jpush.android.api.JPushInterface;

import com.obdera.frame.jpush.core.CommandFactory;
import com.obdera.frame.jpush.core.CommandUtil;
import com.obdera.frame.jpush.core.MessageHistory;
import com.obdera.frame.jpush.model.PushMsg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.obdera.med.exam.bank.AppTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(AppTestRunner.class)
public class MsgFragmentTest {

	/**
	 * The msg id is put into the web url, so the url opened on a tap tells which row ran.
	 */
	private static void store(FragmentActivity activity, String msgId, String title) {
		Bundle bundle = new Bundle();
		bundle.putString(JPushInterface.EXTRA_MSG_ID, msgId);
		bundle.putString(JPushInterface.EXTRA_TITLE, title);
		bundle.putString(JPushInterface.EXTRA_EXTRA,
				"{\"action\":\"command_action_web\",\"data\":{\"url\":\"http://m.exam-site.example/" + msgId + ".html\"}}");
		CommandUtil.saveRecordDefault(activity, CommandFactory.fromBundle(bundle));
	}

	/** The history rows are listed, the list reloads when a row is added, a tap runs the row's command and marks it read. */
	@Test
	public void listsHistoryReloadsAndRunsTappedRow() {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		store(activity, "m1", "第一条");
		MsgFragment fragment = new MsgFragment();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		ListView list = fragment.getListView();
		// The count is the history size plus 2 items that are not history rows.
		assertEquals(1 + 2, list.getCount());

		store(activity, "m2", "第二条");
		// The reload reaches the list only after the main looper runs.
		ShadowLooper.idleMainLooper();
		assertEquals(2 + 2, list.getCount());

		int row = list.getHeaderViewsCount();
		// The first data row sits after the header views; which message it holds is read back from
		// the url opened.
		list.performItemClick(null, row, list.getItemIdAtPosition(row));
		String url = shadowOf(activity.getApplication()).getNextStartedActivity().getStringExtra("Url");
		// Takes the text between the last '/' and .html, so a url ending in /m2.html gives m2.
		String msgId = url.substring(url.lastIndexOf('/') + 1, url.indexOf(".html"));
		int read = 0;
		for (PushMsg msg : MessageHistory.loadAll(activity)) {
			read += msg.isRead() ? 1 : 0;
			assertEquals(msg.getMsgId().equals(msgId), msg.isRead());
		}
		// Exactly one row is read, the tapped one.
		assertEquals(1, read);
		// Deleting the tapped row brings the count back to one row plus 2.
		assertTrue(fragment.deleteMessage(row));
		ShadowLooper.idleMainLooper();
		assertEquals(1 + 2, list.getCount());
	}
}
