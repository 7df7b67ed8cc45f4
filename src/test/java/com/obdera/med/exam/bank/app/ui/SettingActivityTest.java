package com.obdera.med.exam.bank.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.frame.Await;
import com.obdera.med.exam.bank.AppStart;
import com.obdera.med.exam.bank.R;
import com.obdera.med.exam.bank.app.dao.UserDao;
import com.obdera.med.exam.bank.app.entity.PageExtra;
import com.obdera.med.exam.bank.app.prefs.AppPrefs;
import com.obdera.med.exam.bank.box.ui.ExamBoxActivity;
import com.obdera.med.exam.bank.cancelaccount.ui.AccountCancelVerifyActivity;
import com.obdera.med.exam.bank.faq.ui.FaqCropActivity;
import com.obdera.med.exam.bank.jpush.MsgActivity;
import com.obdera.med.exam.bank.jpush.message.MessageCounter;

import cn.jpush.android.api.JPushInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.obdera.med.exam.bank.AppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Settings as the exam box opens it, and the screens it opens. */
@RunWith(AppTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SettingActivityTest {

	/**
	 * Used by the tests to seed users and to read back the requests the app sent, by path.
	 */
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		AppStart.newProcess();
		server = Await.server();
	}

	/** Settings from the start: the main screen's box icon, then the box's settings tile. */
	private static SettingActivity settings() {
		// The same taps a user makes; each AppStart.next is given the class that the click before
		// it should start.
		SubjectChooseActivity main = AppStart.mainScreen();
		main.findViewById(R.id.public_title_right).performClick();
		ExamBoxActivity box = AppStart.next(ExamBoxActivity.class);
		box.findViewById(R.id.setting).performClick();
		return AppStart.next(SettingActivity.class);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static String toast() {
		// The toast may use a layout with a tips_msg view; without that view, the plain toast text
		// is read.
		TextView msg = ShadowToast.getLatestToast().getView().findViewById(R.id.tips_msg);
		return msg == null ? ShadowToast.getTextOfLatestToast() : msg.getText().toString();
	}

	/** Avatar by camera: the photo cropped, uploaded, and the member server told its address. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void avatarFromTheCameraIsCroppedUploadedAndShown() throws Exception {
		// The returned uid is used below to check the local preferences and the user table.
		String uid = server.store().addUser("avatar01", "ava123", "", "13900000307").uid;
		AppStart.storedAccount(uid, "avatar01", "ava123");
		// the camera's output file is scanned into the media store
		Robolectric.buildContentProvider(com.obdera.med.exam.bank.faq.ui.FaqAskActivityTest.Album.class).create(MediaStore.AUTHORITY);
		SettingActivity setting = settings();
		assertEquals("avatar01", text(setting, R.id.tv_user_name));
		setting.findViewById(R.id.rl_user_info).performClick();
		Dialog photo = ShadowDialog.getLatestDialog();
		photo.findViewById(R.id.take_photo).performClick();
		// Choosing to take a photo closes the chooser dialog.
		assertFalse(photo.isShowing());

		Intent camera = shadowOf(setting).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The test plays the camera: it writes the picture to the output path the app put in the
		// capture intent.
		File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		try (OutputStream out = new FileOutputStream(shot)) {
			// A blank 120 by 90 bitmap, compressed as JPEG at quality 90, is enough to crop.
			Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The result carries no data intent, so the app must take the photo from the file it named
		// itself.
		shadowOf(setting).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(setting).getNextStartedActivityForResult().intent;
		FaqCropActivity cropper = Robolectric.buildActivity(FaqCropActivity.class, crop).setup().get();
		cropper.findViewById(R.id.crop_ok).performClick();
		// Finishing the cropper hands its result back to settings, and the camera file is gone by
		// the next check.
		AppStart.finishTo(cropper, setting);
		assertFalse(shot.exists());

		// The upload runs in the background, so the test waits for the server to hold an icon
		// address before reading it.
		Await.until("the avatar's address at the member server", () -> !server.store().user("avatar01").iconUrl.isEmpty());
		String url = server.store().user("avatar01").iconUrl;
		Await.until("the toast", () -> ShadowToast.getLatestToast() != null);
		assertEquals("个人头像修改成功", ShadowToast.getTextOfLatestToast());
		// The same address is kept in two places: the preferences under this uid and the local
		// user row.
		assertEquals(url, AppPrefs.getInstance2().getImageUrl(uid));
		assertEquals(url, new UserDao().findUserById(uid).getImageUrl());
		assertEquals(uid, server.last("/newApi/member/updteUserInfo.shtm").param("uid"));

		// the album: a cancelled pick crops nothing, a picked picture goes to the cropper
		setting.findViewById(R.id.rl_user_info).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.take_img).performClick();
		Intent pick = shadowOf(setting).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(setting).receiveResult(pick, Activity.RESULT_CANCELED, null);
		ShadowActivity.IntentForResult none = shadowOf(setting).getNextStartedActivityForResult();
		// A cancelled pick may start nothing, or something else, but it must not start a crop
		// request.
		assertTrue(none == null || none.requestCode != SettingActivity.REQUEST_CROP);
		Uri picture = Uri.parse("content://media/external/images/media/7");
		shadowOf(setting).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
		crop = shadowOf(setting).getNextStartedActivityForResult().intent;
		// An album picture is sent to the cropper marked "local", with the picked uri as its data.
		assertEquals("local", crop.getStringExtra("type"));
		assertEquals(picture, crop.getData());
	}

	/** The two switches keep their state; about, update (download and install), feedback and change of major open as the rows say. */
	@Test
	public void switchesAboutUpdateFeedbackAndMajor() {
		SettingActivity setting = settings();
		// No account is stored in this test, so the guest label shows.
		assertEquals("未登录", text(setting, R.id.tv_user_name));
		// The starting value is read first, so the check only needs the click to flip it.
		boolean collect = AppPrefs.getInstance2().isErrorAutoCollect();
		setting.findViewById(R.id.iv_set_auto).performClick();
		setting.findViewById(R.id.iv_set_bright).performClick();
		assertEquals(!collect, AppPrefs.getInstance2().isErrorAutoCollect());
		// True after a single click, so this switch starts off.
		assertTrue(AppPrefs.getInstance2().isLongBright());

		setting.findViewById(R.id.rl_about).performClick();
		AppStart.next(AboutActivity.class);

		setting.findViewById(R.id.rl_update_app).performClick();
		// The version check goes over the network, so the test waits for its alert dialog.
		Await.until("the new version", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		// Shared with SubjectChooseActivityTest: taps the download button, then checks the install
		// intent and the size of the downloaded file.
		SubjectChooseActivityTest.updateFrom(ShadowDialog.getLatestDialog(), server);

		setting.findViewById(R.id.rl_feedback).performClick();
		FeedBackActivity feedback = AppStart.next(FeedBackActivity.class);
		((EditText) feedback.findViewById(R.id.et_feedback_content)).setText("题目解析有错别字");
		((EditText) feedback.findViewById(R.id.et_feedback_phone)).setText("13900000304");
		feedback.findViewById(R.id.public_right_text).performClick();
		Await.until("the feedback", () -> server.last("/analysisApi/uploadFeedback.shtm") != null);
		assertEquals("题目解析有错别字", server.last("/analysisApi/uploadFeedback.shtm").param("content"));

		// a guest is sent to log in before cancelling the account
		setting.findViewById(R.id.rl_cancel_account).performClick();
		// The login screen is told which screen sent it.
		assertEquals("SettingActivity", AppStart.next(LoginActivity.class).getIntent().getStringExtra("from_login_page"));

		setting.findViewById(R.id.choose_major_layout).performClick();
		MajorSelect majors = AppStart.next(MajorSelect.class);
		assertEquals("设置", majors.getIntent().getStringExtra("type"));
		ListView list = majors.findViewById(R.id.lv_major);
		// The server offers two majors; the second row is picked at position 1 with id 1.
		Await.until("the majors", () -> list.getAdapter().getCount() == 2);
		list.performItemClick(list.getChildAt(1), 1, 1);
		// After a major is picked, the main screen is started from the application with
		// FLAG_ACTIVITY_CLEAR_TOP.
		Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(SubjectChooseActivity.class.getName(), back.getComponent().getClassName());
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertEquals("护士资格", AppPrefs.getInstance2().getMajorName());
		// Drains the work the app posted before the test ends.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** A guest logs in from settings: the unread messages counted on settings and the box; logging out stops push and clears them. */
	@Test
	public void loginFromSettingsUnreadCountMessageCentreCancellationAndLogout() throws Exception {
		SubjectChooseActivity main = AppStart.mainScreen();
		main.findViewById(R.id.public_title_right).performClick();
		AppStart.next(ExamBoxActivity.class).findViewById(R.id.setting).performClick();
		// The click starts settings in the background, so the test waits for it and then builds it
		// through a controller so that it can pause and resume it later.
		Await.until("settings", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
		SettingActivity setting = controller.get();
		// A guest has no count to show.
		assertEquals(View.GONE, setting.findViewById(R.id.tv_message_count).getVisibility());
		setting.findViewById(R.id.rl_user_info).performClick();
		LoginActivity login = AppStart.next(LoginActivity.class);
		((EditText) login.findViewById(R.id.et_login_name)).setText("student01");
		((EditText) login.findViewById(R.id.et_login_password)).setText("abc123");
		login.findViewById(R.id.bt_login).performClick();
		Await.until("the login", login::isFinishing);
		// Unread messages arrive after the login, so the test waits until MessageCounter reports
		// some.
		Await.until("the messages", () -> MessageCounter.getUnreadCount(setting) > 0);
		int unread = MessageCounter.getUnreadCount(setting);
		assertFalse(JPushInterface.isPushStopped(setting));
		// Pausing and resuming makes settings show the user name and the unread count from the
		// login.
		controller.pause().resume();
		assertEquals("student01", text(setting, R.id.tv_user_name));
		assertEquals(String.valueOf(unread), text(setting, R.id.tv_message_count));
		// A box built now shows the dot on its settings tile.
		ExamBoxActivity box = Robolectric.buildActivity(ExamBoxActivity.class).setup().get();
		assertEquals(View.VISIBLE, box.findViewById(R.id.point_setting).getVisibility());

		setting.findViewById(R.id.rl_message).performClick();
		AppStart.next(MsgActivity.class);
		setting.findViewById(R.id.rl_cancel_account).performClick();
		AppStart.next(AccountCancelVerifyActivity.class);

		setting.findViewById(R.id.rl_exit_login).performClick();
		// Idles so that the confirm dialog is showing before the latest dialog is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertNotNull(confirm);
		// find searches the dialog's view tree for the button that carries this text.
		SubjectChooseActivityTest.find(confirm.getWindow().getDecorView(), "确定").performClick();
		assertFalse(PageExtra.isLogin());
		assertTrue(JPushInterface.isPushStopped(setting));
		// Logging out stops push and sets the unread count back to zero.
		assertEquals(0, MessageCounter.getUnreadCount(setting));
		AppStart.next(SubjectChooseActivity.class);
	}

	/** Feedback is checked before it is sent: empty, too short, too long, a contact neither phone nor user name. */
	@Test
	public void feedbackRefusesWhatItsRulesRefuse() {
		// Built directly, since feedback needs no login; the log is cleared so that only these
		// cases' requests are counted.
		FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		server.clearLog();
		// Each case gives the content, the contact, and the toast expected. The 301 repeated
		// characters are one more than the 300 limit, and the three-character text is below the
		// six minimum.
		String[][] cases = { { "", "", "请输入反馈内容" }, { "太短了", "", "反馈内容不能少于6个字" },
				{ new String(new char[301]).replace('\0', '题'), "", "反馈内容不能超过300字" },
				{ "题目解析有错别字", "ab", "请输入正确的手机号" } };
		for (String[] c : cases) {
			((EditText) feedback.findViewById(R.id.et_feedback_content)).setText(c[0]);
			((EditText) feedback.findViewById(R.id.et_feedback_phone)).setText(c[1]);
			feedback.findViewById(R.id.public_right_text).performClick();
			// Each refusal shows its toast straight away on the click.
			assertEquals(c[2], toast());
		}
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// After idling, none of the refused cases reached the server.
		assertTrue(server.received("/analysisApi/uploadFeedback.shtm").isEmpty());

		// a user name is taken as the contact too
		((EditText) feedback.findViewById(R.id.et_feedback_phone)).setText("student01");
		feedback.findViewById(R.id.public_right_text).performClick();
		Await.until("the feedback", () -> server.last("/analysisApi/uploadFeedback.shtm") != null);
	}

	/** Offline, the update check asks for a network and sends nothing. */
	@Test
	public void updateCheckNeedsANetwork() {
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network info, the app sees the device as offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		server.clearLog();
		setting.findViewById(R.id.rl_update_app).performClick();
		// The toast shows on the click itself, before the looper runs.
		assertEquals("请联网后再试!", ShadowToast.getTextOfLatestToast());
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// Even after idling, no version request was sent.
		assertTrue(server.received("/newApi/member/getAppVersion.shtm").isEmpty());
	}
}
