/*
 * Tests JPushManager through its log output. Each alias-and-tags call is judged by the messages
 * logged under JPushManager.TAG. results() collects those messages after running the main looper
 * and then clears the log, so each check sees only the messages of the call before it. The second
 * test checks that push hours outside 0 to 23 are rejected.
 */
package com.obdera.frame.jpush.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.obdera.med.exam.bank.AppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(AppTestRunner.class)
public class JPushManagerTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/** What JPushManager logged for alias and tag settings since the last call. */
	private static List<String> results() {
		// Idling first lets callbacks posted by the JPush call write their log lines before the
		// logs are read.
		ShadowLooper.idleMainLooper();
		List<String> logged = ShadowLog.getLogsForTag(JPushManager.TAG).stream()
				.map(item -> item.msg).filter(msg -> msg.contains("alias and tags")).collect(Collectors.toList());
		// Resetting makes the next call start from an empty log.
		ShadowLog.reset();
		return logged;
	}

	/** Alias and tags set once started; stopped push times out (6002) and is retried twice; resumed it succeeds. */
	@Test
	public void aliasAndTagsAreSetAndTimeoutsRetried() {
		JPushManager manager = JPushManager.getInstance();
		manager.init(app);
		// This clears what init logged, so the first results() holds only the answer to the
		// setting.
		ShadowLog.reset();
		manager.setAliasAndTags(app, "100001", Collections.singleton("nurse"));
		assertEquals("[Set alias and tags success]", results().toString());

		manager.stopPush(app);
		assertTrue(JPushInterface.isPushStopped(app));
		manager.setAliasAndTags(app, "100001", null);
		// Three timeouts mean the first try plus two retries while push is stopped.
		assertEquals(3, results().stream().filter(msg -> msg.contains("timeout")).count());

		manager.resumePush(app);
		assertFalse(JPushInterface.isPushStopped(app));
		manager.setAliasAndTags(app, "100001", null);
		assertEquals("[Set alias and tags success]", results().toString());
	}

	/** Push time takes hours 0 to 23 only. */
	@Test
	public void pushTimeTakesHoursOfTheDay() {
		// 22 to 7 runs past midnight and is still accepted, since both hours lie within 0 to 23.
		JPushManager.getInstance().setPushTime(app, 22, 7);
		// -1 is below the first hour and 24 past the last. Each pair must throw with "out of
		// range" in its message.
		for (int[] hours : new int[][] { { -1, 7 }, { 8, 24 } }) {
			try {
				JPushManager.getInstance().setPushTime(app, hours[0], hours[1]);
				fail("accepted " + hours[0] + "-" + hours[1]);
			} catch (RuntimeException expected) {
				assertTrue(expected.getMessage().contains("out of range"));
			}
		}
	}
}
