/*
 * Sends JPush broadcasts to the app's receiver and checks how they land in the message history and
 * what opening them starts. A received push is stored unread; opening its notification starts the
 * detail screen and marks the row read. Pushes without a message id, with a pushID already stored,
 * or with the open-app or update action are not kept, and one dated more than 3 days back is
 * stored read. The last test opens the message centre so the server list is merged, and checks
 * that a pushed row keeps its own msg id and date.
 */
package com.obdera.frame.jpush.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.obdera.frame.Await;
import com.obdera.frame.device.DateUtil;
import com.obdera.frame.jpush.model.PushMsg;
import com.obdera.frame.jpush.ui.MsgDetailActivity;
import com.obdera.frame.widget.XListView;
import com.obdera.med.exam.bank.R;
import com.obdera.med.exam.bank.app.entity.PageExtra;
import com.obdera.med.exam.bank.jpush.MsgActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.obdera.med.exam.bank.AppTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Date;

@RunWith(AppTestRunner.class)
public class MessageReceiverTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/** A JPush broadcast as the SDK sends it: title, content, message id and the extra JSON. */
	private void broadcast(String action, String msgId, String pushAction, String pushId, String pushDate) {
		// pushId is added to the title so stored rows can be told apart; the extra JSON is left
		// out when pushAction is null and the message id when msgId is null, to model pushes that
		// lack them.
		Intent intent = new Intent(action).setPackage(app.getPackageName())
				.putExtra(JPushInterface.EXTRA_TITLE, "模拟考试今晚开放 " + pushId)
				.putExtra(JPushInterface.EXTRA_MESSAGE, "<p>今晚八点开放。</p>");
		if (pushAction != null) {
			intent.putExtra(JPushInterface.EXTRA_EXTRA, "{\"action\":\"" + pushAction + "\",\"data\":{\"pushID\":\""
					+ pushId + "\",\"pushDate\":\"" + pushDate + "\",\"pushStyle\":\"0\"}}");
		}
		if (msgId != null) {
			intent.putExtra(JPushInterface.EXTRA_MSG_ID, msgId);
		}
		app.sendBroadcast(intent);
		// Idling the main looper lets the receiver handle the broadcast before the caller reads
		// the history.
		ShadowLooper.idleMainLooper();
	}

	/** A received push is stored unread through the provider; opening its notification dispatches it and marks it read. */
	@Test
	public void receivedPushIsStoredAndOpenedOneIsDispatched() {
		// Dated now, within the 3-day limit, so the row stays unread.
		String now = DateUtil.format(new Date());
		broadcast(JPushInterface.ACTION_MESSAGE_RECEIVED, "m201", PushDispatcher.ACTION_SHORT, "201", now);
		ArrayList<PushMsg> history = MessageHistory.loadAll(app);
		assertEquals(1, history.size());
		assertEquals("模拟考试今晚开放 201", history.get(0).getPushTitle());
		assertEquals("m201", history.get(0).getMsgId());
		assertFalse(history.get(0).isRead());

		broadcast(JPushInterface.ACTION_NOTIFICATION_OPENED, "m201", PushDispatcher.ACTION_SHORT, "201", now);
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(MsgDetailActivity.class.getName(), opened.getComponent().getClassName());
		// The detail screen gets the whole PushMsg as a serializable extra under push_info.
		assertEquals("201", ((PushMsg) opened.getSerializableExtra("push_info")).getPushId());
		assertTrue(MessageHistory.loadAll(app).get(0).isRead());
	}

	/** Storing rules: no message id, a repeated pushID, and open-app/update pushes are not stored; one older than 3 days is stored read; one without extras is kept and opens as content. */
	@Test
	public void historyKeepsOnlyNewStorablePushes() {
		String now = DateUtil.format(new Date());
		// No message id, so nothing is stored.
		broadcast(JPushInterface.ACTION_MESSAGE_RECEIVED, null, PushDispatcher.ACTION_SHORT, "301", now);
		assertEquals(0, MessageHistory.loadAll(app).size());

		broadcast(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "m302", PushDispatcher.ACTION_TEXT, "302", now);
		// Same pushID 302 under a new message id: this broadcast is dropped, so only one 302 row
		// remains.
		broadcast(JPushInterface.ACTION_MESSAGE_RECEIVED, "m302b", PushDispatcher.ACTION_TEXT, "302", now);
		broadcast(JPushInterface.ACTION_MESSAGE_RECEIVED, "m303", PushDispatcher.ACTION_OPEN_APP, "303", now);
		broadcast(JPushInterface.ACTION_MESSAGE_RECEIVED, "m304", PushDispatcher.ACTION_UPDATE, "304", now);
		broadcast(JPushInterface.ACTION_MESSAGE_RECEIVED, "m305", PushDispatcher.ACTION_SHORT, "305",
				DateUtil.format(new Date(System.currentTimeMillis() - 5 * 24 * 3600 * 1000L)));
		ArrayList<PushMsg> history = MessageHistory.loadAll(app);
		assertEquals(2, history.size());
		// 305 was stored last yet comes first, ahead of the newer-dated 302, so loadAll does not
		// order by push date.
		assertEquals("305", history.get(0).getPushId());
		assertTrue(history.get(0).isRead());
		assertEquals("302", history.get(1).getPushId());
		assertFalse(history.get(1).isRead());

		// No extras, so no action, pushID or date, yet the row is still stored.
		broadcast(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "m306", null, null, null);
		assertEquals(3, MessageHistory.loadAll(app).size());
		broadcast(JPushInterface.ACTION_NOTIFICATION_OPENED, "m306", null, null, null);
		Intent opened = shadowOf(app).getNextStartedActivity();
		// With no action, the opened message carries the broadcast's own content.
		assertEquals("<p>今晚八点开放。</p>", ((PushMsg) opened.getSerializableExtra("push_info")).getPushContent());
	}

	/** A push that the message centre then merges from the server's list keeps the msg id and date it came with. */
	@Test
	public void mergedFromTheServerAPushKeepsItsRow() {
		Await.server();
		// Six days back, past the 3-day limit, so the row is stored read.
		String received = DateUtil.format(new Date(System.currentTimeMillis() - 6 * 24 * 3600 * 1000L));
		broadcast(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "m104", PushDispatcher.ACTION_SHORT, "104", received);
		// The message centre loads the server list for this user id.
		PageExtra.setUserId("100001");
		XListView list = Robolectric.buildActivity(MsgActivity.class).setup().get().findViewById(R.id.lv);
		// More than one row means the server's messages were merged beside the pushed one.
		Await.until("the server's messages", () -> list.getVisibility() == View.VISIBLE && MessageHistory.loadAll(app).size() > 1);

		PushMsg row = MessageHistory.loadAll(app).stream().filter(m -> "104".equals(m.getPushId())).findFirst().get();
		assertEquals("m104", row.getMsgId());
		assertEquals(received, row.getPushDate());
		assertTrue(row.isRead()); // older than 3 days
	}
}
