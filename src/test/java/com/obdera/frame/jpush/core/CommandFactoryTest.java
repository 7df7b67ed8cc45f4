/*
 * Builds push commands from JPush bundles with CommandFactory.fromBundle and runs them with
 * CommandUtil.executeCommand. It checks which command class each extra JSON action yields and what
 * running it does: a web page opened with a trimmed url and the history row marked read, the
 * update dialog started only when its data parses, a toast for the test action, and the default
 * command for an unknown action, extras that are not JSON, or no extras.
 */
package com.obdera.frame.jpush.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.obdera.frame.jpush.impl.DefaultCommand;
import com.obdera.frame.jpush.impl.OpenAppCommand;
import com.obdera.frame.jpush.impl.TestCommand;
import com.obdera.frame.jpush.impl.UpdateCommand;
import com.obdera.frame.jpush.impl.WebCommand;
import com.obdera.frame.jpush.update.DownLoadDailog;
import com.obdera.med.exam.bank.jpush.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.obdera.med.exam.bank.AppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class CommandFactoryTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * The title is fixed, so each command's title can be checked against it; the message id and
	 * the raw extra string vary per case.
	 */
	private static PushCommand command(String msgId, String extra) {
		Bundle bundle = new Bundle();
		bundle.putString(JPushInterface.EXTRA_MSG_ID, msgId);
		bundle.putString(JPushInterface.EXTRA_NOTIFICATION_TITLE, "通知");
		bundle.putString(JPushInterface.EXTRA_EXTRA, extra);
		return CommandFactory.fromBundle(bundle);
	}

	/** A web command built from a push opens the web page and marks its history row read. */
	@Test
	public void webCommandOpensPageAndMarksItsRowRead() {
		// The url has spaces on both sides; the page intent below must get it trimmed.
		PushCommand web = command("m1", "{\"action\":\"command_action_web\",\"data\":{\"url\":\" http://m.exam-site.example/a.html \"}}");
		assertTrue(web instanceof WebCommand);
		assertEquals("通知", web.title);
		CommandUtil.saveRecordDefault(app, web);
		// Saving puts the row first in the history, unread, before the command runs.
		assertFalse(MessageHistory.loadAll(app).get(0).isRead());

		assertTrue(CommandUtil.executeCommand(app, web));
		Intent page = shadowOf(app).getNextStartedActivity();
		assertEquals("http://m.exam-site.example/a.html", page.getStringExtra("Url"));
		assertEquals("通知", page.getStringExtra("Title"));
		// resolveActivity checks that the intent, as started, reaches WebActivity through the
		// package manager.
		assertEquals(WebActivity.class.getName(),
				app.getPackageManager().resolveActivity(page, 0).activityInfo.name);
		assertTrue(MessageHistory.loadAll(app).get(0).isRead());
	}

	/** The other actions: open-app, update (dialog only with url and msg), test (toast), and unknown, missing or bad extras giving the default command. */
	@Test
	public void eachActionBuildsItsCommand() {
		assertTrue(command("m2", "{\"action\":\"command_action_open_app\"}") instanceof OpenAppCommand);
		PushCommand update = command("m3", "{\"action\":\"command_action_update\",\"data\":"
				+ "\"{\\\"url\\\":\\\"http://manage.mobile.example/download/app.apk\\\",\\\"msg\\\":\\\"请更新\\\"}\"}");
		assertTrue(update instanceof UpdateCommand);
		CommandUtil.executeCommand(app, update);
		Intent ask = shadowOf(app).getNextStartedActivity();
		assertEquals(DownLoadDailog.class.getName(), ask.getComponent().getClassName());
		assertEquals("请更新", ask.getStringExtra("NOTIFICATION_MESSAGE"));
		CommandUtil.executeCommand(app, command("m4", "{\"action\":\"command_action_update\",\"data\":\"not json\"}"));
		// A data string that does not parse starts no activity.
		assertEquals(null, shadowOf(app).getNextStartedActivity());

		PushCommand test = command("m5", "{\"action\":\"command_action_test\",\"data\":{\"name\":\"张三\",\"age\":20}}");
		assertTrue(test instanceof TestCommand);
		CommandUtil.executeCommand(app, test);
		assertEquals("name is 张三,age is 20", ShadowToast.getTextOfLatestToast());

		assertTrue(command("m6", "{\"action\":\"command_action_unknown\"}") instanceof DefaultCommand);
		assertTrue(command("m7", "not json") instanceof DefaultCommand);
		// With no extras at all the default command still runs and reports true.
		assertTrue(CommandUtil.executeCommand(app, command("m8", null)));
	}
}
