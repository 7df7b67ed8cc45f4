package com.obdera.med.exam.bank.jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obdera.frame.Await;
import com.obdera.frame.jpush.model.PushMsg;
import com.obdera.frame.jpush.ui.MsgDetailActivity;
import com.obdera.frame.widget.XListView;
import com.obdera.med.exam.bank.R;
import com.obdera.med.exam.bank.app.entity.PageExtra;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.obdera.med.exam.bank.AppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServer;

@RunWith(AppTestRunner.class)
public class MsgActivityTest {

	private View page;
	/** The progress page's visibility while the first request runs. */
	private int progressWhileLoading;

	/** Opens the message centre of user 100001 and returns its list; the fragment's page is kept in {@link #page}. */
	private XListView open() {
		PageExtra.setUserId("100001");
		ActivityController<MsgActivity> controller = Robolectric.buildActivity(MsgActivity.class).create().start();
		page = controller.get().getSupportFragmentManager().getFragments().get(0).getView();
		progressWhileLoading = visibility(R.id.layerProgress);
		controller.resume().visible();
		return (XListView) page.findViewById(R.id.lv);
	}

	private int visibility(int id) {
		return page.findViewById(id).getVisibility();
	}

	private static int rows(XListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	/** The server's messages (less open-app and update ones, which are not kept) listed 6 a page, load-more, a tap opens one. */
	@Test
	public void listsServerMessagesByPageAndOpensOne() {
		Await.server();
		final XListView list = open();
		assertEquals(View.VISIBLE, progressWhileLoading);
		Await.until("the list", () -> list.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, visibility(R.id.layerProgress));
		assertEquals(6, rows(list));
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
		adapter.getView(adapter.getCount() - 1, null, list).performClick();
		assertEquals(8, rows(list));

		list.performItemClick(null, 1, 0);
		Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MsgDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("110", ((PushMsg) detail.getSerializableExtra("push_info")).getPushId());
	}

	/** No messages on the server shows the empty page; the server down shows the error page. */
	@Test
	public void emptyAndErrorPages() {
		StandInServer server = Await.server();
		JsonObject data = server.store().data();
		JsonArray messages = data.getAsJsonArray("pushMessages");
		data.add("pushMessages", new JsonArray());
		try {
			open();
			Await.until("the empty page", () -> visibility(R.id.load_msg) == View.VISIBLE);
		} finally {
			data.add("pushMessages", messages);
		}
		assertEquals(View.GONE, visibility(R.id.load_err));

		server.stop();
		open();
		Await.until("the error page", () -> visibility(R.id.load_err) == View.VISIBLE);
		assertEquals(View.GONE, visibility(R.id.lv));
		assertEquals(View.GONE, visibility(R.id.layerProgress));
	}

	/** Recreated, as after a turn of the device, the message centre lists the user's messages again. */
	@Test
	public void recreatedMessageCentreListsTheMessagesAgain() {
		StandInServer server = Await.server();
		PageExtra.setUserId("100001");
		ActivityController<MsgActivity> controller = Robolectric.buildActivity(MsgActivity.class).setup();
		server.clearLog();
		controller.recreate();
		XListView list = controller.get().findViewById(R.id.lv);
		Await.until("the list", () -> list.getVisibility() == View.VISIBLE);
		assertEquals(6, rows(list));
		assertEquals("100001", server.last("/jpushApi/getMessageList.shtm").param("userID"));
	}
}
