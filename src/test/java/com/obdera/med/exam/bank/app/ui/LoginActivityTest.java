package com.obdera.med.exam.bank.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.frame.Await;
import com.obdera.frame.account.PreferenceHelper;
import com.obdera.frame.crypto.CryptoUtil;
import com.obdera.med.exam.bank.AppStart;
import com.obdera.med.exam.bank.R;
import com.obdera.med.exam.bank.app.dao.UserDao;
import com.obdera.med.exam.bank.app.entity.LoginRecord;
import com.obdera.med.exam.bank.app.entity.PageExtra;
import com.obdera.med.exam.bank.app.prefs.AppConstants;
import com.obdera.med.exam.bank.app.utils.CommonUtils;

import cn.jpush.android.api.JPushInterface;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.obdera.med.exam.bank.AppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import standin.Store;

/** Login online and offline, the kick dialog, register on the web page and natively, find password. */
@RunWith(AppTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LoginActivityTest {

	/**
	 * Each test reads the requests and the member data from this server; its store is changed
	 * directly to set up users and codes.
	 */
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		AppStart.newProcess();
		CommonUtils.lastClickTime = 0; // a new process: no earlier tap
		server = Await.server();
	}

	/** The login screen as a guest reaches it: a chapter tapped on the main screen. */
	private static LoginActivity loginFromMainScreen() {
		// Sets the app up from the start, so the login screen is reached the way a guest reaches
		// it.
		SubjectChooseActivity main = AppStart.mainScreen();
		com.obdera.med.exam.bank.widget.FreshableExpandListView list = main.findViewById(R.id.subject_chapter_list);
		// The chapters load after the screen opens, so tapping before the adapter has groups would
		// tap nothing.
		Await.until("the chapters", () -> list.getExpandableListAdapter() != null
				&& list.getExpandableListAdapter().getGroupCount() > 0);
		// List positions count the header views first, so this position is the first chapter.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		return AppStart.next(LoginActivity.class);
	}

	private static void type(android.app.Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** The text of the last toast the app showed (its own toast has a layout of its own). */
	private static String toast() {
		// After a reset there is no toast, which lets the waits poll for "toast() != null".
		if (ShadowToast.getLatestToast() == null) {
			return null;
		}
		TextView msg = ShadowToast.getLatestToast().getView().findViewById(R.id.tips_msg);
		return msg.getText().toString();
	}

	private static void login(LoginActivity login, String name, String password) {
		// Cleared so a toast left from an earlier attempt is not read as this attempt's answer.
		ShadowToast.reset();
		type(login, R.id.et_login_name, name);
		type(login, R.id.et_login_password, password);
		login.findViewById(R.id.bt_login).performClick();
	}

	private static Dialog kickDialog() {
		// The shown dialogs include ones already dismissed, so only a showing one counts, and the
		// kick dialog is the one with the device list.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing() && dialog.findViewById(R.id.lv_dialog_kick) != null) {
				return dialog;
			}
		}
		return null;
	}

	/** A wrong password is refused; too many devices bring the kick dialog, which frees one and logs in with an offline allowance. */
	@Test
	public void onlineLoginRefusesAWrongPasswordAndKicksADeviceWhenThereAreTooMany() throws Exception {
		LoginActivity login = loginFromMainScreen();
		login(login, "student02", "abc999");
		// The server answers on another thread, so the refusal is awaited, not read at once.
		Await.until("the refusal", () -> toast() != null);
		assertEquals("用户名或密码错误", toast());
		assertFalse(PageExtra.isLogin());

		// The right password for an account that has too many devices brings the kick dialog
		// instead of a login.
		login(login, "student02", "abc456");
		Await.until("the kick dialog", () -> kickDialog() != null);
		Dialog kick = kickDialog();
		ListView devices = kick.findViewById(R.id.lv_dialog_kick);
		assertEquals(1, devices.getAdapter().getCount());
		// Confirming frees the listed device and logs in; the screen finishes once the login is
		// done.
		kick.findViewById(R.id.tv_ok_dialog_kick).performClick();
		Await.until("the login after the kick", login::isFinishing);

		// The device freed is the one the dialog listed, sent to the server as "mid".
		assertEquals("device-tablet-1", server.last("/interface/changeMid.php").param("mid"));
		assertFalse(server.store().user("student02").devices.containsKey("device-tablet-1"));
		assertTrue(PageExtra.isLogin());
		assertEquals("登录成功", toast());
		LoginRecord saved = new UserDao().findUserById("100002");
		assertEquals("student02", saved.getUserName());
		// The password is stored encrypted with the package as key; decrypting it gives back what
		// was typed.
		assertEquals("abc456", CryptoUtil.decrypt(AppConstants.currentPackage, saved.getPassword()));
		assertFalse(JPushInterface.isPushStopped(login));

		// the offline allowance fetched on login lets the user practise offline
		long allowance = Long.parseLong(server.store().text("offlineUseMinutes", ""));
		Await.until("the offline allowance", () -> PreferenceHelper.getInstance().getLong(PreferenceHelper.offlineUseTimeKey, 0) == allowance);
		// With no network left, the overdue check has only the stored allowance to go by.
		shadowOf((ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertFalse(CommonUtils.isOverdue(login, true));
	}

	/** Offline the stored accounts decide: a wrong password is refused, the right one logs in. */
	@Test
	public void offlineLoginComparesWithTheStoredAccount() throws Exception {
		AppStart.storedAccount("100001", "student01", "abc123");
		// Logged out on purpose, so the screen opens for a login although an account is stored.
		PageExtra.setLogin(false);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The stored account fills in the name field.
		assertEquals("student01", ((EditText) login.findViewById(R.id.et_login_name)).getText().toString());
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		// Cleared so the final check sees only requests made by the offline attempts.
		server.clearLog();

		login(login, "student01", "abc124");
		// Read without waiting: offline, the password is compared on the tap itself.
		assertEquals("用户名或密码错误", toast());
		assertFalse(PageExtra.isLogin());
		login(login, "student01", "abc123");
		assertTrue(login.isFinishing());
		assertTrue(PageExtra.isLogin());
		assertEquals("100001", PageExtra.getUid());
		// Offline login never reaches the member server.
		assertTrue(server.received("/newApi/member/userLogin.shtm").isEmpty());
	}

	/** The register page: the user registers on the member server, the page hands the result to the bridge. */
	@Test
	public void webRegisterTakesThePagesResultThroughTheBridgeAndLogsIn() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.bt_register).performClick();
		RegisterWebActivity register = AppStart.next(RegisterWebActivity.class);
		WebView page = register.findViewById(com.obdera.R2.Id.base_web_wenView);
		String url = shadowOf(page).getLastLoadedUrl();
		assertTrue(url, url.startsWith("http://member.exam-service.example/newApi/member/userRegister.shtm?"));

		// what the page does: the form sent to the server, whose answer goes to the app's bridge
		String reply;
		// The form fields are added to the page's own URL, as the page would send them.
		try (InputStream in = new URL(url + "&username=webreg01&passwd=web321&mobile=13900000303").openStream()) {
			reply = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		// "(?s)" lets "." cross the reply's line breaks.
		String uid = reply.replaceAll("(?s).*<ssouid>(.*)</ssouid>.*", "$1");
		String sid = reply.replaceAll("(?s).*<sid>(.*)</sid>.*", "$1");
		Object bridge = shadowOf(page).getJavascriptInterface("JavaScriptInterface");
		// The bridge takes the password and the mobile in Base64, the other fields as they are; it
		// is called by reflection because its class is only known at run time.
		bridge.getClass().getMethod("registerFinished", String.class).invoke(bridge, "{\"code\":\"0\",\"userName\":\"webreg01\","
				+ "\"pwd\":\"" + base64("web321") + "\",\"ssouid\":\"" + uid + "\",\"sid\":\"" + sid + "\",\"mobile\":\""
				+ base64("13900000303") + "\"}");
		// The main looper is paused, so work the bridge posts, delayed ones included, runs only
		// when time is advanced here.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertTrue(register.isFinishing());

		assertEquals("注册成功", toast());
		Await.until("the session sync", () -> server.last("/newApi/member/loginDisposApi.shtm") != null);
		// The session from the register reply is the one synced to the member server.
		assertEquals(sid, server.last("/newApi/member/loginDisposApi.shtm").param("sid"));
		assertTrue(PageExtra.isLogin());
		assertEquals(uid, PageExtra.getUid());
		assertEquals("web321", CryptoUtil.decrypt(AppConstants.currentPackage, new UserDao().findUserById(uid).getPassword()));
		AppStart.finishTo(register, login);
		assertTrue(login.isFinishing());
	}

	/** The register page opened offline shows its error view; the retry once online loads the page and hides the error view. */
	@Test
	public void webRegisterRetriedOnlineLoadsThePageWithoutTheErrorView() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so the network can be given back before the retry.
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.bt_register).performClick();
		RegisterWebActivity register = AppStart.next(RegisterWebActivity.class);
		View error = register.findViewById(com.obdera.R2.Id.web_error_layout);
		WebView page = register.findViewById(com.obdera.R2.Id.base_web_wenView);
		assertEquals(View.VISIBLE, error.getVisibility());
		// Offline, the page is never loaded; only the error view shows.
		assertNull(shadowOf(page).getLastLoadedUrl());

		shadowOf(cm).setActiveNetworkInfo(online);
		register.findViewById(com.obdera.R2.Id.web_error_retry).performClick();
		String url = shadowOf(page).getLastLoadedUrl();
		assertTrue(url, url.startsWith("http://member.exam-service.example/newApi/member/userRegister.shtm?"));
		assertEquals(View.GONE, error.getVisibility());
	}

	private static String base64(String text) {
		// NO_WRAP keeps line breaks out of the value put into the JSON string.
		return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}

	/** Native register: the SMS code must be the one sent to the phone; then the member server has the user. */
	@Test
	public void nativeRegisterChecksTheSmsCodeAndRegisters() throws Exception {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(register, R.id.et_register_phone, "13900000301");
		register.findViewById(R.id.bt_register_captcha).performClick();
		// Codes sent for registering are kept under "bind:" and the phone.
		Await.until("the code", () -> server.store().smsCodes.containsKey("bind:13900000301"));
		String code = server.store().smsCodes.get("bind:13900000301");
		type(register, R.id.et_register_name_code, "native01");
		type(register, R.id.et_register_password, "nat321");

		ShadowToast.reset();
		// Always differs from the sent code: 000000 unless that was the code, then 111111.
		type(register, R.id.et_register_captcha, code.equals("000000") ? "111111" : "000000");
		Await.until("the code's answer", () -> {
			register.findViewById(R.id.bt_register).performClick();
			return "验证码不正确".equals(toast());
		});
		assertNull(server.store().user("native01"));

		type(register, R.id.et_register_captcha, code);
		// tapped again until the code's answer is in (the screen says the code is wrong until then)
		Await.until("the registration", () -> {
			// No tap while a request is out or once the screen is finishing, so no second
			// registration is sent.
			if (!register.submitting && !register.isFinishing()) {
				register.findViewById(R.id.bt_register).performClick();
			}
			return register.isFinishing();
		});
		Store.User user = server.store().user("native01");
		assertEquals("nat321", user.password);
		assertEquals("13900000301", user.mobile);
		assertEquals(RegisterActivity.RESULT_REGISTER_SUCCESS, shadowOf(register).getResultCode());
		assertTrue(PageExtra.isLogin());
		assertEquals(user.uid, PageExtra.getUid());
		assertNotNull(new UserDao().findUserById(user.uid));
		assertFalse(JPushInterface.isPushStopped(register));
	}

	/** Find password from the login screen: the code sent to the user's phone resets the password on the server. */
	@Test
	public void findPasswordResetsItWithTheCodeSentToThePhone() {
		// The user exists on the server before the screen asks for a code for that phone.
		server.store().addUser("findpw01", "old111", "", "13900000302");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.tv_login_forget_psd).performClick();
		FindPasswordActivity find = AppStart.next(FindPasswordActivity.class);
		type(find, R.id.et_findpsd_name_code, "findpw01");
		type(find, R.id.et_findpsd_phone, "13900000302");
		find.findViewById(R.id.bt_findpsd_captcha).performClick();
		Await.until("the code", () -> server.store().smsCodes.containsKey("findPwd:13900000302"));
		type(find, R.id.et_findpsd_captcha, server.store().smsCodes.get("findPwd:13900000302"));
		type(find, R.id.et_findpsd_password, "new222");
		Await.until("the reset", () -> {
			if (!find.isFinishing()) {
				find.findViewById(R.id.bt_findpsd).performClick();
			}
			return find.isFinishing();
		});
		assertEquals("修改密码成功", toast());
		assertEquals("new222", server.store().user("findpw01").password);
	}

	/** Taps the reset until the screen has the code's answer and sends the reset, then waits for the server's answer. */
	private static String submitReset(FindPasswordActivity find) {
		// The toast is cleared before each tap; a wrong-code toast means the code's answer is not
		// in yet, so the tap is repeated.
		Await.until("the code's answer", () -> {
			ShadowToast.reset();
			find.findViewById(R.id.bt_findpsd).performClick();
			return !"验证码不正确".equals(toast());
		});
		// Once a tap has gone through, the server's answer comes as a later toast.
		Await.until("the reset's answer", () -> toast() != null);
		return toast();
	}

	/** A reset refused for lapsed verify data goes through with the code asked for again. */
	@Test
	public void findPasswordResetsWithTheNewCodeAfterARefusal() throws InterruptedException {
		server.store().addUser("findpw03", "old333", "", "13900000307");
		FindPasswordActivity find = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
		type(find, R.id.et_findpsd_name_code, "findpw03");
		type(find, R.id.et_findpsd_phone, "13900000307");
		type(find, R.id.et_findpsd_password, "new444");
		find.findViewById(R.id.bt_findpsd_captcha).performClick();
		Await.until("the code", () -> server.store().smsCodes.containsKey("findPwd:13900000307"));
		// The server touches the store from its own threads, hence the lock; without the "reset:"
		// entries the server takes the verify data as lapsed.
		synchronized (server.store()) { // the server lets the verify data lapse
			server.store().smsCodes.keySet().removeIf(key -> key.startsWith("reset:"));
		}
		// Removed, not read, so waiting for the key again below waits for the new code.
		type(find, R.id.et_findpsd_captcha, server.store().smsCodes.remove("findPwd:13900000307"));
		assertEquals("校验信息已失效, 请重新获取验证码", submitReset(find));

		Thread.sleep(700); // a second tap, not a double click (the screens time taps by the wall clock)
		find.findViewById(R.id.bt_findpsd_captcha).performClick();
		Await.until("the new code", () -> server.store().smsCodes.containsKey("findPwd:13900000307"));
		type(find, R.id.et_findpsd_captcha, server.store().smsCodes.get("findPwd:13900000307"));
		assertEquals("修改密码成功", submitReset(find));
		assertEquals("new444", server.store().user("findpw03").password);
	}

	/** What the login screen refuses itself (no request) and what the member server refuses. */
	@Test
	public void loginRefusesAnEmptyNameAPasswordOutOfPatternAndAnUnknownUser() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		server.clearLog();
		login(login, "", "abc123");
		assertEquals("请输入用户名", toast());
		// Too short (5), a character that is neither letter nor digit, and too long (17): all
		// refused before any request.
		for (String password : new String[] {"abc12", "abc_123", "abcdefgh123456789"}) {
			login(login, "student01", password);
			assertEquals(password, "密码为6到16位字母或数字", toast());
		}
		// Runs anything queued on the main thread, so a request the taps had started would show in
		// the log.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(server.received("/newApi/member/userLogin.shtm").isEmpty());

		// A well-formed login for a name the server does not know is refused by the server.
		login(login, "nobody01", "abc123");
		Await.until("the server's answer", () -> toast() != null);
		assertEquals("用户不存在", toast());
		assertFalse(login.isFinishing());
		assertFalse(PageExtra.isLogin());
	}

	/** A phone bound to another account gets no code; a name the server finds taken is refused again without asking. */
	@Test
	public void nativeRegisterRefusesABoundPhoneAndATakenName() throws InterruptedException {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		TextView captcha = register.findViewById(R.id.bt_register_captcha);
		type(register, R.id.et_register_phone, "13800000001");
		ShadowToast.reset();
		captcha.performClick();
		Await.until("the refusal", () -> toast() != null);
		assertEquals("该手机号已绑定其他账号", toast());
		// After a refusal the button keeps its text and stays clickable: no countdown starts.
		assertEquals("获取验证码", captcha.getText().toString());
		assertTrue(captcha.isClickable());

		Thread.sleep(700); // a second tap, not a double click (the screens time taps by the wall clock)
		type(register, R.id.et_register_phone, "13900000305");
		captcha.performClick();
		Await.until("the code", () -> server.store().smsCodes.containsKey("bind:13900000305"));
		type(register, R.id.et_register_captcha, server.store().smsCodes.get("bind:13900000305"));
		type(register, R.id.et_register_name_code, "student01");
		type(register, R.id.et_register_password, "abc321");
		ShadowToast.reset();
		Await.until("the taken name", () -> {
			if (!register.submitting) {
				register.findViewById(R.id.bt_register).performClick();
			}
			return "用户名已被占用".equals(toast());
		});
		// After the server has refused the name once, a further tap is refused on the screen and
		// sends no request.
		int asked = server.received("/newApi/member/userRegister.shtm").size();
		ShadowToast.reset();
		register.findViewById(R.id.bt_register).performClick();
		assertEquals("用户名已被占用", toast());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(asked, server.received("/newApi/member/userRegister.shtm").size());
		assertFalse(register.isFinishing());
	}

	/** A phone that is not the user's gets the server's message; a wrong code resets nothing. */
	@Test
	public void findPasswordRefusesAnotherPhoneAndAWrongCode() throws InterruptedException {
		server.store().addUser("findpw02", "old222", "", "13900000306");
		FindPasswordActivity find = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
		type(find, R.id.et_findpsd_name_code, "findpw02");
		type(find, R.id.et_findpsd_phone, "13900000399");
		ShadowToast.reset();
		find.findViewById(R.id.bt_findpsd_captcha).performClick();
		Await.until("the refusal", () -> toast() != null);
		assertEquals("手机号与账号绑定的不一致", toast());

		Thread.sleep(700); // a second tap, not a double click (the screens time taps by the wall clock)
		type(find, R.id.et_findpsd_phone, "13900000306");
		find.findViewById(R.id.bt_findpsd_captcha).performClick();
		Await.until("the code", () -> server.store().smsCodes.containsKey("findPwd:13900000306"));
		String code = server.store().smsCodes.get("findPwd:13900000306");
		// A wrong code, built the same way as in the native register test.
		type(find, R.id.et_findpsd_captcha, code.equals("000000") ? "111111" : "000000");
		type(find, R.id.et_findpsd_password, "new333");
		ShadowToast.reset();
		find.findViewById(R.id.bt_findpsd).performClick();
		// Read at once: the wrong code is refused on the tap, and the password stays as it was.
		assertEquals("验证码不正确", toast());
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(find.isFinishing());
		assertEquals("old222", server.store().user("findpw02").password);
	}
}
