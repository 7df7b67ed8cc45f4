/*
 * Drives the cancel-account verification screen against the local server that StandInServer
 * starts. It types a phone number, requests an SMS code, submits a deliberately wrong code and
 * then the right one. The right code is read from the server's Store after the send. It then
 * follows the started intent into CancelAccountWebActivity and checks which URL its WebView
 * loaded.
 */
package com.obdera.med.exam.bank.cancelaccount.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.obdera.frame.Await;
import com.obdera.med.exam.bank.R;
import com.obdera.med.exam.bank.app.entity.PageExtra;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.obdera.med.exam.bank.AppTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import standin.Store;

@RunWith(AppTestRunner.class)
public class AccountCancelVerifyActivityTest {

	/** Code sent (90 s countdown), a wrong code shows the server's message, the right one opens the cancel page. */
	@Test
	public void sentCodeOpensTheCancelPageAndAWrongOneIsRefused() throws Exception {
		// The returned Store is where the code sent for a phone can be read afterwards, keyed
		// "sms1:" plus the number.
		final Store store = StandInServer.startAsProxy().store();
		// Must be set before the activity is built: the expected cancel URL carries uid=100001.
		PageExtra.setUserId("100001");
		AccountCancelVerifyActivity activity = Robolectric.buildActivity(AccountCancelVerifyActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.et_find_phone)).setText("13800000001");
		final TextView getCode = (TextView) activity.findViewById(R.id.tv_get_verify);
		getCode.performClick();
		// The send answers asynchronously, and only the countdown label contains "(", so this
		// waits for the reply.
		Await.until("the answer", () -> getCode.getText().toString().contains("("));
		assertEquals("重新获取(90秒)", getCode.getText().toString());
		assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());

		String code = store.smsCodes.get("sms1:13800000001");
		EditText codeEdit = (EditText) activity.findViewById(R.id.et_get_verify);
		// Rotates the code by one place and bumps the moved digit, with 9 wrapping to 0. For
		// example, "123456" becomes "234562", which keeps the length but is not the sent code.
		codeEdit.setText(code.substring(1) + (code.charAt(0) == '9' ? '0' : (char) (code.charAt(0) + 1)));
		activity.findViewById(R.id.btn_find_pwd).performClick();
		Await.until("the answer", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

		codeEdit.setText(code);
		activity.findViewById(R.id.btn_find_pwd).performClick();
		// peekNextStartedActivity leaves the intent in place, so getNextStartedActivity below can
		// still take it.
		Await.until("the answer", () -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(CancelAccountWebActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("http://m.exam-site.example/webhtml/cancelAccount.html?uid=100001", next.getStringExtra("Url"));
		// The verify screen finishes itself once it opens the web page.
		assertTrue(activity.isFinishing());
		// Built from the same intent, so the page gets its "Url" extra.
		CancelAccountWebActivity page = Robolectric.buildActivity(CancelAccountWebActivity.class, next).setup().get();
		assertEquals(next.getStringExtra("Url"), shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
	}
}
