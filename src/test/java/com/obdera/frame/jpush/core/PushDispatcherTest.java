/*
 * Calls PushDispatcher.dispatch with hand-built messages and follows the activity each action
 * starts. Web, text, short and empty actions open MsgDetailActivity, which is then built so its
 * web view can be read: the web action loads the url, the text action loads detail fetched from
 * the server, and short or empty ones load the message's own content. Open-app starts the launcher
 * activity registered in the package manager. Update opens DownLoadDailog, whose positive button
 * starts the download service with the url and title.
 */
package com.obdera.frame.jpush.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.webkit.WebView;

import com.obdera.R2;
import com.obdera.frame.Await;
import com.obdera.frame.device.DateUtil;
import com.obdera.frame.jpush.model.PushMsg;
import com.obdera.frame.jpush.ui.MsgDetailActivity;
import com.obdera.frame.jpush.update.DownLoadDailog;
import com.obdera.frame.jpush.update.UpdateDownAppService;
import com.obdera.med.exam.bank.app.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.obdera.med.exam.bank.AppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.util.Date;

@RunWith(AppTestRunner.class)
public class PushDispatcherTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * The msg id and title are derived from pushId, so pushId 107 gives m107 and 标题107; the date
	 * is the current time.
	 */
	private static PushMsg message(String action, String pushId, String content, String url, String msg) {
		PushMsg message = new PushMsg();
		message.setAction(action);
		message.setPushId(pushId);
		message.setMsgId("m" + pushId);
		message.setPushTitle("标题" + pushId);
		message.setPushContent(content);
		message.setPushDate(DateUtil.format(new Date()));
		message.setUrl(url);
		message.setMsg(msg);
		return message;
	}

	/** Dispatches the message and opens the detail screen that it asks for. */
	private WebView openDetail(PushMsg message) {
		// dispatch only starts an activity; building MsgDetailActivity from the recorded intent is
		// what loads the web view.
		PushDispatcher.dispatch(app, message);
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(MsgDetailActivity.class.getName(), intent.getComponent().getClassName());
		return (WebView) Robolectric.buildActivity(MsgDetailActivity.class, intent).setup().get()
				.findViewById(R2.Id.detail_view);
	}

	/** Web, text (detail from the server), short and empty actions open the detail screen; the row is marked read. */
	@Test
	public void detailActionsShowTheirPage() {
		Await.server();
		PushMsg web = message(PushDispatcher.ACTION_WEB, "109", "", "http://m.exam-site.example/webhtml/notice.html", "");
		// The row is stored first so that dispatch has one to mark read.
		MessageHistory.save(app, web, false);
		assertEquals("http://m.exam-site.example/webhtml/notice.html", shadowOf(openDetail(web)).getLastLoadedUrl());
		assertTrue(MessageHistory.loadAll(app).get(0).isRead());

		final ShadowWebView text = shadowOf(openDetail(message(PushDispatcher.ACTION_TEXT, "110", "", "", "")));
		// Text detail comes from the server, so its load happens later and is awaited.
		Await.until("the detail", () -> text.getLastLoadData() != null);
		assertTrue(text.getLastLoadData().data.contains("报名入口已开放"));
		// The image url must appear in double quotes in the loaded html.
		assertTrue(text.getLastLoadData().data.contains("\"http://m.site-one.example/images/notice.jpg\""));

		ShadowWebView shortPage = shadowOf(openDetail(message(PushDispatcher.ACTION_SHORT, "1", "<p>短消息</p>", "", "")));
		assertEquals("<p>短消息</p>", shortPage.getLastLoadData().data);
		// An empty action also shows the message content, as the short action does.
		ShadowWebView plain = shadowOf(openDetail(message("", "2", "<p>无类型</p>", "", "")));
		assertEquals("<p>无类型</p>", plain.getLastLoadData().data);
	}

	/** Open-app launches the app; update asks in DownLoadDailog, whose confirm starts the download service. */
	@Test
	public void openAppLaunchesAndUpdateAsksToDownload() {
		ComponentName launcher = new ComponentName(app, MainActivity.class);
		// The test registers MainActivity with MAIN and LAUNCHER in the package manager, so
		// open-app has a launcher activity to resolve.
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
		PushDispatcher.dispatch(app, message(PushDispatcher.ACTION_OPEN_APP, "105", "", "", ""));
		assertEquals(launcher, shadowOf(app).getNextStartedActivity().getComponent());

		String apk = "http://manage.mobile.example/download/app.apk";
		PushDispatcher.dispatch(app, message(PushDispatcher.ACTION_UPDATE, "107", "", apk, "请更新"));
		Intent ask = shadowOf(app).getNextStartedActivity();
		assertEquals(DownLoadDailog.class.getName(), ask.getComponent().getClassName());
		DownLoadDailog dialog = Robolectric.buildActivity(DownLoadDailog.class, ask).setup().get();
		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请更新", shadowOf(shown).getMessage());
		shown.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets work queued by the click run before the finish and the
		// service start are checked.
		ShadowLooper.idleMainLooper();
		assertTrue(dialog.isFinishing());
		Intent download = shadowOf(app).getNextStartedService();
		assertEquals(UpdateDownAppService.class.getName(), download.getComponent().getClassName());
		assertEquals(apk, download.getStringExtra(UpdateDownAppService.EXTRA_URL));
		// The download title is the message title, 标题107 from message().
		assertEquals("标题107", download.getStringExtra(UpdateDownAppService.EXTRA_TITLE));
	}
}
