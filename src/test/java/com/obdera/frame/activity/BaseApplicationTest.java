/*
 * Checks in one test that starting the application under the test runner leaves its shared parts
 * ready: the instance registered, the config values read from the assets, preferences writable,
 * the analytics database holding a runtime row, parsers registered under request type names, and
 * the request queue, watch dog and activity manager available.
 */
package com.obdera.frame.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.obdera.analysis.db.AppRuntimeDao;
import com.obdera.frame.account.AppPreference;
import com.obdera.frame.account.ConfigManager;
import com.obdera.frame.config.RequestType;
import com.obdera.frame.parser.ParserFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.obdera.med.exam.bank.AppTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class BaseApplicationTest {

	@Test
	public void startUpLoadsConfigPrefsDatabaseParsersAndQueue() {
		BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
		// getInstance must hand out the very application object that Robolectric created for this
		// run.
		assertSame(app, BaseApplication.getInstance());

		// config read from the assets
		assertEquals(ConfigManager.getInstance().getProperties().getProperty("appname"), BaseApplication.appName);
		assertEquals("@exam-service.example", BaseApplication.domain);

		// prefs reachable
		AppPreference.setUid("100001");
		assertEquals("100001", AppPreference.getUid());

		// the analytics database holds this run
		assertFalse(new AppRuntimeDao(app).queryAllRuntimeInfo().isEmpty());

		// the parsers that the request factory looks up by type name
		for (RequestType type : new RequestType[] { RequestType.REQUEST_LOGIN, RequestType.REQUEST_RESGITER,
				RequestType.REQUEST_CHECKNAME, RequestType.REQUEST_RECOMMEND }) {
			// The type name is passed as the failure message, so a missing parser reports which
			// request type lacks one.
			assertNotNull(type.name(), ParserFactory.getInstance().getParser(type.name()));
		}

		assertNotNull(app.getRequestQueue());
		// Two calls must return the same object, so the watch dog is created once and kept.
		assertSame(app.getWatchDog(), app.getWatchDog());
		assertTrue(app.getActivityManager() instanceof ActivityManager2);
	}
}
