/*
 * Drives the password-reset requests against StandInServer's Store. VerifyCodeRequest sends an SMS
 * code, ModifyPasswordRequest spends it, and LoginRequest and CheckBindRequest check the outcome.
 * Every callback appends a String array to the shared answers list. Each helper returns the first
 * entry added after its own call, so requests run one at a time. The Store is read directly for
 * the code it generated and for the stored password.
 */
package com.obdera.med.exam.bank.app.request;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Context;

import com.obdera.frame.account.LoginRequest;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.crypto.EncryptUtils;
import com.obdera.frame.Await;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.obdera.med.exam.bank.AppTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;
import standin.Store;

@RunWith(AppTestRunner.class)
public class VerifyCodeRequestTest {

	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Each entry holds one callback's arguments in order, for example valid, msg and data for a
	 * sent code.
	 */
	private final List<String[]> answers = new ArrayList<String[]>();

	private String[] sendCode(String phone, String user) {
		new VerifyCodeRequest(context, (valid, msg, data) -> answers.add(new String[] { valid, msg, data }), phone, user)
				.sendVerifyCode();
		return await();
	}

	private String[] modify(String password, String verifyCode, String validateData) {
		new ModifyPasswordRequest(context, (valid, msg) -> answers.add(new String[] { valid, msg }), password, verifyCode,
				validateData).modifyPassword();
		return await();
	}

	/**
	 * The size is recorded before the wait, so the result is the first answer that arrives after
	 * the call, even though earlier answers stay in the list.
	 */
	private String[] await() {
		int size = answers.size();
		Await.until("the answer", () -> answers.size() > size);
		return answers.get(size);
	}

	private String login(String user, String password) {
		// LoginRequest is queued through BaseApplication, and only its code field is kept. Below,
		// 0 means a successful login and -4 a refused password.
		BaseApplication.getInstance().addToRequestQueue(new LoginRequest(context, user, password, null,
				(ContentValues v) -> answers.add(new String[] { v.getAsString("code") })));
		return await()[0];
	}

	/** The code sent by SMS (what FindPasswordActivity compares) resets the password that login checks. */
	@Test
	public void smsCodeResetsThePasswordThatLoginChecks() throws Exception {
		Store store = StandInServer.startAsProxy().store();
		store.addUser("reset01", "old111", "", "13800000071");
		String[] sent = sendCode("13800000071", "reset01");
		assertEquals("1", sent[0]);
		// A successful send returns as its message the SMS code with the salt appended, then
		// encrypted, which this line computes from the Store's code. sent[2] is the validate data
		// that the modify request needs along with it.
		assertEquals(EncryptUtils.encrypt(store.smsCodes.get("findPwd:13800000071") + "VERIFY_CODE_SALT"), sent[1]);

		assertEquals("1", modify("new222", sent[1], sent[2])[0]);
		assertEquals("0", login("reset01", "new222"));
		assertEquals("-4", login("reset01", "old111"));
		// the reset is used up
		assertEquals("0", modify("new333", sent[1], sent[2])[0]);
	}

	/** A wrong code, a phone not the user's, and a phone bound already are refused; a free phone gets a code. */
	@Test
	public void wrongCodeAndWrongOrBoundPhoneAreRefused() throws Exception {
		Store store = StandInServer.startAsProxy().store();
		store.addUser("reset02", "old111", "", "13800000072");
		String[] sent = sendCode("13800000072", "reset02");
		String[] refused = modify("new222", EncryptUtils.encrypt("not the code" + "VERIFY_CODE_SALT"), sent[2]);
		assertEquals("0", refused[0]);
		assertEquals("验证码不正确", refused[1]);
		assertEquals("old111", store.user("reset02").password);
		// A phone that is not bound to reset02 is answered with 2 instead of 1, and no code is
		// sent.
		assertEquals("2", sendCode("13800000001", "reset02")[0]);

		new CheckBindRequest(context, (code, msg) -> answers.add(new String[] { code, msg }), "13800000072").checkBind();
		// A phone already bound to an account gets -2.
		assertEquals("-2", await()[0]);
		CheckBindRequest free = new CheckBindRequest(context, (code, msg) -> answers.add(new String[] { code, msg }), "");
		// setPhone replaces the empty phone given to the constructor, and the bind code is then
		// stored under this new number.
		free.setPhone("13900000009");
		free.checkBind();
		String[] bind = await();
		assertEquals("1", bind[0]);
		// For a free phone the message is the Store's bind code plus a salt, passed through
		// EncryptUtils.encode.
		assertEquals(EncryptUtils.encode(store.smsCodes.get("bind:13900000009") + "CAPTCHA_SALT_PLACEHOLDER"), bind[1]);
	}
}
