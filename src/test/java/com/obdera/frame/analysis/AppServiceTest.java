/*
 * Follows the splash screen's start of AppService and the four server calls the service makes: the
 * signature check, the batch run-info upload, the member level update and the use-time upload. A
 * preset start time of 95 and the run record written at launch are the inputs. The test waits
 * until those preferences are cleared and the refusal toast shows, then checks each request's
 * parameters and the download page opened. It ends by calling the sign checker and level updater
 * again, whose callbacks must not start.
 */
package com.obdera.frame.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.obdera.frame.Await;
import com.obdera.frame.account.AppPreference;
import com.obdera.frame.activity.BaseSplashActivity;
import com.obdera.frame.callback.ResponseCallback;
import com.obdera.frame.device.AppInfo;
import com.obdera.frame.device.SignUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.obdera.med.exam.bank.AppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import standin.StandInServer.Req;

@RunWith(AppTestRunner.class)
public class AppServiceTest {

	/** A splash screen as the app's own extends the framework's. */
	public static class Splash extends BaseSplashActivity {
		protected void initLayout() {
		}

		protected void initListeners() {
		}

		protected void initValues() {
		}

		protected void initViews() {
		}

		protected void jumpToMain() {
		}
	}

	@Test
	public void splashStartsTheServiceThatChecksSignAndUploadsRunInfoLevelAndUseTime() {
		StandInServer server = Await.server();
		Application app = RuntimeEnvironment.getApplication();
		AppPreference.setAppStartTime(95);
		Robolectric.buildActivity(Splash.class).setup();
		String launch = AppPreference.getAppRunRecord();
		// The splash only asks for the service; Robolectric records the intent instead of running
		// it, so the test builds the service itself from that intent.
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(AppService.class.getName(), start.getComponent().getClassName());
		Robolectric.buildService(AppService.class, start).create();

		// Each clause marks one answer handled: run record and start time cleared, level flag
		// reset, refusal toast shown; the wait keeps polling until all four hold.
		Await.until("the service's four answers", () -> AppPreference.getAppRunRecord().isEmpty()
				&& AppPreference.getAppStartTime() == 0 && !AppPreference.isUpdateLevel()
				&& ShadowToast.showedToast("请使用官方客户端！"));
		// refused: the official client's download page is opened
		Req sign = server.last("/analysisApi/checkSign.shtm");
		assertEquals(AppInfo.getAppKey(app), sign.param("appkey"));
		assertEquals(SignUtils.getSignature(app), sign.param("sign"));
		Intent view = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// The opened page must be the download path kept in the server store, with an empty string
		// as its default.
		assertEquals(server.store().text("downloadpath", ""), view.getDataString());

		assertTrue(server.received("/analysisApi/batchUploadBaseInfo.shtm").stream().anyMatch(
				r -> r.host.equals("manage.mobile.learning.example") && r.param("content").contains(launch.split("#")[1])));
		assertEquals(AppInfo.getMemberId(app), server.last("/analysisApi/updateAppMemberLevel.shtm").param("memberLevel"));
		// 95 is the start time preset above, sent unchanged as the total time.
		assertEquals("95", server.last("/analysisApi/uploadUseTime.shtm").param("totaltime"));

		// the same day, neither the sign check nor the member level goes out again
		ResponseCallback<String> mustNotStart = new ResponseCallback<String>() {
			public void onStart() {
				fail("sent again");
			}

			public void onSuccess(String result) {
			}

			public void onFailure(String message) {
			}
		};
		// Both checks run again on the same day; a callback whose onStart fails the test proves
		// that no request is begun.
		new SignChecker(app).checkSign(mustNotStart);
		new MemberLevelUpdater(app).update(mustNotStart);
	}
}
