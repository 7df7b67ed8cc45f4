/*
 * Robolectric tests that run the account requests and AccountApi against a local test server
 * started as the JVM's HTTP proxy. Every request is queued on the application's Volley queue, and
 * each test waits by idling the main looper until an answer arrives. One test follows a full path,
 * from registering and signing in to token upload, name checks, dispatch, device release and user
 * registration. The other test checks that a taken name and a wrong password are refused.
 */
package com.obdera.frame.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;

import com.android.volley.Request;
import com.android.volley.Response;
import com.obdera.frame.Await;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.analysis.UserRegister;
import com.obdera.frame.callback.ResponseCallback;
import com.obdera.frame.device.AppInfo;
import com.obdera.frame.model.DataRecord;
import com.obdera.frame.model.ExtendedPair;
import com.obdera.frame.model.KeyValueBase;
import com.obdera.frame.model.ShortRecord;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.obdera.med.exam.bank.AppTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BiFunction;

import standin.StandInServer;

@RunWith(AppTestRunner.class)
public class AccountRequestsTest {

	private final BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
	/**
	 * Started per test instance and used both to reach the server and to inspect what it received
	 * and stored.
	 */
	private final StandInServer server = Await.server();

	/** Queues the request that the function builds around (error listener, listener) and returns its answer. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private <T> T send(BiFunction<Response.ErrorListener, Response.Listener<T>, Request> build) {
		AtomicReference<T> answer = new AtomicReference<T>();
		// Any Volley error fails the test at once; a success stores the answer for the loop below.
		app.addToRequestQueue(build.apply(error -> {
			throw new AssertionError(error);
		}, answer::set));
		// Waits for a non-null answer, so a request that succeeds with null would time out instead
		// of returning.
		Await.until("the answer", () -> answer.get() != null);
		return answer.get();
	}

	/** An AccountApi callback that keeps the outcome. */
	static class Outcome<T> implements ResponseCallback<T> {
		/**
		 * Volatile, so a value set on a callback thread is seen by the waiting thread.
		 */
		volatile T success;
		volatile String failure;

		/**
		 * True after either callback, so a test must check which of the two fields is set.
		 */
		boolean done() {
			return success != null || failure != null;
		}

		public void onStart() {
		}

		public void onSuccess(T t) {
			success = t;
		}

		public void onFailure(String message) {
			failure = message;
		}
	}

	private static KeyValueBase pair(String key, String value) {
		KeyValueBase pair = new KeyValueBase();
		pair.key = key;
		pair.value = value;
		return pair;
	}

	@Test
	public void usersRegisteredByOneRequestSignInThroughAnother() throws Exception {
		// Registers through the extended request; its uid is later expected back from login.
		ContentValues ext = send((e, l) -> new RegisterExtRequest(app, "ext01", "pw1", "Ext", "13900000001", e, l));
		assertEquals("0", ext.getAsString("code"));
		String uid = ext.getAsString("uid");

		ContentValues login = send((e, l) -> new LoginRequest(app, "ext01", "pw1", e, l));
		assertEquals("0", login.getAsString("code"));
		assertEquals(uid, login.getAsString("uid"));
		// Logging in also saves the uid and session id in preferences, which the next lines check.
		assertEquals(uid, AppPreference.getUid());
		String sid = PreferenceHelper.getInstance().getString(PreferenceHelper.sidKey, "");
		assertEquals(login.getAsString("sid"), sid);
		// Login triggers a token upload on its own; the wait passes once the server has seen one
		// carrying this uid.
		Await.until("the token upload", () -> server.received("/analysisApi/uploadToken.shtm").stream()
				.anyMatch(r -> r.param("userid").equals(uid)));

		// The other register variants and the free login also answer with code "0" for new names.
		assertEquals("0", this.<ContentValues>send((e, l) -> new RegisterRequest(app, "1", "reg01", "pw2", "Reg", "13900000002", "1", e, l)).getAsString("code"));
		assertEquals("0", this.<ContentValues>send((e, l) -> new RegisterRequest2(app, "reg02", "pw3", "Reg", "13900000003", e, l)).getAsString("code"));
		assertEquals("0", this.<ContentValues>send((e, l) -> new FreeLoginRequest(app, "reg02", "pw3", e, l)).getAsString("code"));

		AccountApi api = new AccountApi(app);
		ExtendedPair newUser = new ExtendedPair();
		newUser.key = "api01";
		newUser.value = "pw4";
		Outcome<DataRecord> registered = new Outcome<DataRecord>();
		api.register(newUser, registered);
		Outcome<DataRecord> signedIn = new Outcome<DataRecord>();
		api.login(pair("reg01", "pw2"), signedIn);
		// Register and login run at the same time, and the wait covers both before the name check
		// starts.
		Await.until("the AccountApi answers", () -> registered.done() && signedIn.done());
		Outcome<ShortRecord> checked = new Outcome<ShortRecord>();
		api.checkName("api01", checked);
		Await.until("the name check", checked::done);
		// Uids are compared with the server's own records instead of fixed values.
		assertEquals(server.store().user("api01").uid, registered.success.getUid());
		assertEquals(server.store().user("reg01").uid, signedIn.success.getUid());
		assertEquals("-2", checked.success.getName()); // the name is taken

		assertEquals("-2", this.<String>send((e, l) -> new UserCheckRequest("reg02", e, l)));
		// Dispatch with the stored session id answers with JSON whose code is "1".
		assertEquals("1", new JSONObject(this.<String>send((e, l) -> new LoginDispatchRequest(app, sid, e, l))).getString("code"));
		// The answer must equal the server's stored offline-minutes text, with "" as the default.
		assertEquals(server.store().text("offlineUseMinutes", ""), this.<ContentValues>send((e, l) -> new OfflineUseTimeRequest(app, e, l)).getAsString("result"));
		// frees this device of the user
		assertEquals("0", this.<ContentValues>send((e, l) -> new ChangeMidRequest(app, uid, AppInfo.getDeviceId(app), e, l)).getAsString("code"));

		// registerUser sends in the background, so the test polls the server's insertUser records
		// for this uid and member id.
		new UserRegister(app).registerUser(uid, "member7");
		Await.until("insertUser", () -> server.store().records("insertUser").stream()
				.anyMatch(r -> r.get("uid").equals(uid) && r.get("memberid").equals("member7")));
	}

	@Test
	public void wrongPasswordAndTakenNameAreRefused() {
		assertEquals("0", this.<ContentValues>send((e, l) -> new RegisterExtRequest(app, "ext02", "right", "", "", e, l)).getAsString("code"));
		// The same name through another register request gives "-2".
		assertEquals("-2", this.<ContentValues>send((e, l) -> new RegisterRequest2(app, "ext02", "other", "", "", e, l)).getAsString("code"));

		ContentValues login = send((e, l) -> new LoginRequest(app, "ext02", "wrong", e, l));
		assertEquals("-4", login.getAsString("code"));
		// A failed login leaves the saved uid empty.
		assertEquals("", AppPreference.getUid());

		Outcome<DataRecord> outcome = new Outcome<DataRecord>();
		new AccountApi(app).login(pair("ext02", "wrong"), outcome);
		Await.until("the AccountApi answer", outcome::done);
		// AccountApi turns the refused login into onFailure with a user-facing message, not
		// onSuccess.
		assertNull(outcome.success);
		assertEquals("用户名或密码错误，请重试", outcome.failure);
	}
}
