package com.obdera.frame.qq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.obdera.med.exam.bank.AppTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(AppTestRunner.class)
public class QQManagerTest {

	@Test
	public void qqLoginAndShareAndWeChatShareReachTheStandInsAndAnswer() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		List<Object> answers = new ArrayList<Object>();
		IUiListener shareListener = new IUiListener() {
			public void onComplete(Object response) {
				answers.add(response);
			}

			public void onError(UiError error) {
				answers.add(error);
			}

			public void onCancel() {
			}
		};
		QQManager qq = new QQManager(activity, "1101234567");
		qq.shareAppToQQ("医学题库", "每日一练", "http://m.exam-site.example/", "", "题库", shareListener);
		// With no QQ package installed, this share ends in the toast. A later check that the
		// listener holds exactly one answer shows this share gave none.
		assertEquals("请先安装QQ客户端", ShadowToast.getTextOfLatestToast());

		PackageInfo qqApp = new PackageInfo();
		qqApp.packageName = "com.tencent.mobileqq";
		// The package is registered under the name com.tencent.mobileqq before the login and the
		// second share are made.
		shadowOf(activity.getPackageManager()).installPackage(qqApp);
		List<JSONObject> logins = new ArrayList<JSONObject>();
		qq.login(new QQLoginListener() {
			@Override
			protected void onLoginComplete(JSONObject object) {
				logins.add(object);
			}
		});
		qq.shareAppToQQ("医学题库", "每日一练", "http://m.exam-site.example/", "", "题库", shareListener);
		// Idling the main looper before the checks gives the login and share callbacks their
		// chance to run.
		shadowOf(Looper.getMainLooper()).idle();

		assertFalse(logins.get(0).getString("access_token").isEmpty());
		assertTrue(QQManager.tencent.isSessionValid());
		// The single share answer carries ret 0, and the size check below shows it is the only
		// answer.
		assertEquals(0, ((JSONObject) answers.get(0)).getInt("ret"));
		assertEquals(1, answers.size());

		new WeChatShare(activity, "wx_med_exam_bank").shareText(WeChatShare.SCENE_SESSION, "每日一练");
		List<ShadowLog.LogItem> sent = ShadowLog.getLogsForTag("IWXAPI");
		// The last IWXAPI line must read "sendReq text", then digits, then ": true".
		assertTrue(sent.get(sent.size() - 1).msg.matches("sendReq text\\d+: true"));
	}
}
