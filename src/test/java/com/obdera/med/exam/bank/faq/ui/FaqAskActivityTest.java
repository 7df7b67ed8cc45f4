/*
 * Drives the question-asking screen FaqAskActivity under Robolectric against the local test
 * server. It covers pictures picked from the media store's albums, a picture taken with the camera
 * and cropped, text submitted with pictures, a follow-up to an answered question, a refusal shown
 * as a toast, and the list screen's rows with pictures. Album answers media store queries from its
 * static rows. albums fills those rows and registers the provider under MediaStore.AUTHORITY, so
 * it has to run before any screen looks for pictures. pickFromAlbum, albums and picture are shared
 * with FaqGridImageZoomActivityTest, and signIn sets the user in PageExtra before each test.
 */
package com.obdera.med.exam.bank.faq.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.frame.Await;
import com.obdera.med.exam.bank.AppStart;
import com.obdera.med.exam.bank.R;
import com.obdera.med.exam.bank.app.entity.PageExtra;
import com.obdera.med.exam.bank.faq.entity.Faq;
import com.obdera.med.exam.bank.faq.entity.ImageItem;
import com.obdera.med.exam.bank.faq.network.FaqListRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.obdera.med.exam.bank.AppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.FaqApi;
import standin.StandInServer;

@RunWith(AppTestRunner.class)
public class FaqAskActivityTest {

	/** The media store: the rows of its images, and the scan of a camera's output file. */
	public static class Album extends ContentProvider {
		/**
		 * Static so that albums can set it before Robolectric creates the provider. query returns
		 * these rows whatever the uri, projection or selection, so rows must be set before the
		 * first query.
		 */
		static String[][] rows;

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// The four columns are the id, the file path, the album id and the album name, the
			// order every entry of rows follows.
			MatrixCursor cursor = new MatrixCursor(new String[] { "_id", "_data", "bucket_id", "bucket_display_name" });
			for (String[] row : rows) {
				cursor.addRow(row);
			}
			return cursor;
		}

		/** A file scanned (as for a camera's output file) keeps its file uri. */
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle scanned = new Bundle();
			// The argument is read as a file path and returned as a file uri under EXTRA_STREAM.
			scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return scanned;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * Set in signIn; the tests use it to look up the requests sent and the records stored.
	 */
	private StandInServer server;

	@Before
	public void signIn() {
		AppStart.newProcess();
		server = Await.server();
		PageExtra.setUserId("100001");
		PageExtra.setUserName("student01");
		PageExtra.setToken("token-1");
		PageExtra.setLtime("2026-01-01 08:00:00");
	}

	/**
	 * Writes a blank bitmap of the given width and 60 pixels high as a JPEG at quality 90 in the
	 * cache dir. Different widths give files with different bytes, so an uploaded copy can be
	 * matched to one file.
	 */
	static File picture(String name, int width) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(width, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}

	/** Picks an album's first picture: the add cell, "从相册选择", the album list; answers the album's name. */
	static String pickFromAlbum(FaqAskActivity ask, GridView grid, int album) {
		// The last cell of the grid is the add cell. Clicking it opens a dialog whose take_img
		// button starts the album list for a result.
		grid.performItemClick(null, grid.getCount() - 1, 0);
		lastDialogView(R.id.take_img).performClick();
		Intent albums = shadowOf(ask).getNextStartedActivityForResult().intent;
		FaqImageArrangeActivity arrange = Robolectric.buildActivity(FaqImageArrangeActivity.class, albums).setup().get();
		ListView list = (ListView) arrange.findViewById(R.id.listview);
		// There are two entries, one per distinct album id in Album.rows (11 and 12).
		assertEquals(2, list.getAdapter().getCount());
		shadowOf(list).performItemClick(album);
		// Tapping an album starts the chooser for a result. Its intent carries the album's
		// pictures as image_list and the album's name as buck_name.
		Intent chooser = shadowOf(arrange).getNextStartedActivityForResult().intent;
		// the chooser (FaqImageChooseActivity, outside the build) answers with the first picture of the album
		ImageItem chosen = ((List<ImageItem>) chooser.getSerializableExtra("image_list")).get(0);
		// The result is keyed by local path, the shape read from selected_image_list, and holds
		// only the album's first picture.
		HashMap<String, ImageItem> selected = new HashMap<String, ImageItem>();
		selected.put(chosen.getLocalPath(), chosen);
		shadowOf(arrange).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("selected_image_list", selected));
		// The chooser's result finishes the arrange screen. Its result code and intent are then
		// handed to the ask screen as the result of the albums request.
		assertTrue(arrange.isFinishing());
		shadowOf(ask).receiveResult(albums, shadowOf(arrange).getResultCode(), shadowOf(arrange).getResultIntent());
		return chooser.getStringExtra("buck_name");
	}

	/** Albums of the media store: two pictures in "Camera", one in "Screenshots". */
	static File[] albums() throws Exception {
		// The widths 80, 90 and 70 keep the three files apart by content.
		File first = picture("IMG_1.jpg", 80), second = picture("IMG_2.jpg", 90), shot = picture("shot.jpg", 70);
		Album.rows = new String[][] { { "1", first.getPath(), "11", "Camera" }, { "2", second.getPath(), "11", "Camera" },
				{ "3", shot.getPath(), "12", "Screenshots" } };
		// Registering under MediaStore.AUTHORITY sends the app's media store queries to Album.
		Robolectric.buildContentProvider(Album.class).create(MediaStore.AUTHORITY);
		return new File[] { first, second, shot };
	}

	static View lastDialogView(int id) {
		// This reads from the most recent dialog, so it must be called right after the click that
		// opens the dialog.
		return ShadowDialog.getLatestDialog().findViewById(id);
	}

	/** Text and two pictures, one from an album and one taken and cropped, uploaded and submitted. */
	@Test
	public void questionWithAlbumAndCameraPicturesIsUploadedAndStored() throws Exception {
		File first = albums()[0];
		FaqAskActivity ask = Robolectric.buildActivity(FaqAskActivity.class).setup().get();
		GridView grid = (GridView) ask.findViewById(R.id.gv_faq_ask_images);
		assertEquals("提问", ((TextView) ask.findViewById(R.id.public_title)).getText().toString());

		// Submitting with no text must only show the prompt toast.
		ask.findViewById(R.id.public_right_text).performClick();
		assertEquals("请输入问题内容", ShadowToast.getTextOfLatestToast());

		assertEquals("Camera", pickFromAlbum(ask, grid, 0));
		// The grid holds one picture plus the add cell.
		assertEquals(2, grid.getAdapter().getCount());

		// Position 1 is now the add cell.
		grid.performItemClick(null, 1, 0);
		lastDialogView(R.id.take_photo).performClick();
		Intent camera = shadowOf(ask).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera is asked to write to a file uri. The test copies a JPEG there before
		// answering, so the ask screen finds a picture and goes on to start the crop screen.
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		Files.copy(picture("camera.jpg", 120).toPath(), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
		// The camera answers RESULT_OK with no data; the picture is read from the output file
		// instead.
		shadowOf(ask).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(ask).getNextStartedActivityForResult().intent;
		FaqCropActivity cropper = Robolectric.buildActivity(FaqCropActivity.class, crop).setup().get();
		cropper.findViewById(R.id.crop_ok).performClick();
		assertEquals(FaqCropActivity.RESULT_CROPPED, shadowOf(cropper).getResultCode());
		shadowOf(ask).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
		// The grid holds two pictures plus the add cell.
		assertEquals(3, grid.getAdapter().getCount());

		((EditText) ask.findViewById(R.id.et_faq_ask_content)).setText("心电图的这个波形怎么判断？");
		ask.findViewById(R.id.public_right_text).performClick();
		Await.until("the question saved", ask::isFinishing);

		StandInServer.Req saved = server.last("/newApi/qzbank/version2.0/faq/saveQuestionFaq.shtm");
		assertEquals("100001", saved.param("uid"));
		assertEquals("student01", saved.param("userName"));
		// The content joins the text and each uploaded picture's url with ###, so text plus two
		// pictures gives three parts. The first url is fetched and compared byte for byte with the
		// album file.
		String[] content = saved.param("content").split("###");
		assertEquals("心电图的这个波形怎么判断？", content[0]);
		assertEquals(3, content.length);
		assertArrayEquals(Files.readAllBytes(first.toPath()), fetch(content[1]));
		List<Map<String, String>> stored = server.store().records("faq");
		// The server's last faq record holds exactly the content that was sent.
		assertEquals(saved.param("content"), stored.get(stored.size() - 1).get("content"));
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
	}

	/** Asks a question of text only on the ask screen; answers the faqID the server gave it. */
	String ask(Intent intent, String text) {
		FaqAskActivity ask = Robolectric.buildActivity(FaqAskActivity.class, intent).setup().get();
		((EditText) ask.findViewById(R.id.et_faq_ask_content)).setText(text);
		ask.findViewById(R.id.public_right_text).performClick();
		Await.until("the question saved", ask::isFinishing);
		List<Map<String, String>> stored = server.store().records("faq");
		// The id comes from the last record the server stored, which is the question just saved.
		return stored.get(stored.size() - 1).get("faqID");
	}

	/** A follow-up to an answered question, started from its row, is kept under that question. */
	@SuppressWarnings("unchecked")
	@Test
	public void followUpOfAnAnsweredQuestionIsKeptUnderIt() {
		Context context = RuntimeEnvironment.getApplication();
		String faqId = ask(new Intent(context, FaqAskActivity.class), "血压多少算高？");
		// The server marks the question answered, with a teacher's name and an HTML answer.
		FaqApi.answer(server, faqId, "张老师", "<p>140/90 mmHg及以上</p>");
		final List<Faq> rows = new ArrayList<Faq>();
		// This is the same first-page request as FaqDaoTest's fetch, but with no unanswered ids
		// set.
		Faq page = new Faq();
		page.setBoardId("");
		page.setStartIndex("0");
		page.setEndIndex("10");
		new FaqListRequest(context, msg -> rows.addAll((List<Faq>) msg.getData().getSerializable(FaqListRequest.KEY_MY_QUE)),
				page).execute();
		Await.until("the list", () -> !rows.isEmpty());
		assertEquals("张老师", rows.get(0).getTeacherName());

		// Passing the answered row as the faq extra makes the screen send a follow-up. It goes to
		// saveFaq.shtm with the first question's id as topicID, and the server keeps the first
		// question's text as preContext.
		String followUpId = ask(new Intent(context, FaqAskActivity.class).putExtra("faq", rows.get(0)), "那低压100呢？");
		StandInServer.Req saved = server.last("/newApi/qzbank/version2.0/faq/saveFaq.shtm");
		assertEquals(faqId, saved.param("topicID"));
		List<Map<String, String>> stored = server.store().records("faq");
		assertEquals(followUpId, stored.get(stored.size() - 1).get("faqID"));
		assertEquals("血压多少算高？", stored.get(stored.size() - 1).get("preContext"));
	}

	/** A question the server refuses shows the server's message, and the screen stays open with the text. */
	@Test
	public void refusedQuestionShowsTheServersMessage() {
		// The server refuses questions from this user id with the message checked below.
		PageExtra.setUserId("999999");
		FaqAskActivity ask = Robolectric.buildActivity(FaqAskActivity.class).setup().get();
		((EditText) ask.findViewById(R.id.et_faq_ask_content)).setText("没有登录的提问");
		ask.findViewById(R.id.public_right_text).performClick();
		// The test waits on the toast rather than on finishing, because a refused save leaves the
		// screen open.
		Await.until("the refusal", () -> "用户或问题内容为空".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ask.isFinishing());
	}

	/**
	 * Reads the whole response body at the url, as served by the test server.
	 */
	static byte[] fetch(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	/** My questions scroll through rows reused from questions without pictures to the one with two, which shows its own. */
	@Test
	public void myQuestionsScrollToOneWithPicturesThroughReusedRows() {
		PageExtra.setUserId("faqlist01");
		for (int i = 1; i <= 8; i++) {
			// Only question 1 carries two picture urls, appended after ### to its content in the
			// same form the ask screen sends.
			String pictures = i == 1 ? "###http://m.exam-site.example/q1a.png###http://m.exam-site.example/q1b.png" : "";
			server.store().record("faq", Map.of("uid", "faqlist01", "faqID", "880" + i, "topicID", "880" + i, "createtime",
					"2026-12-01 09:00:0" + i, "content", "问题" + i + pictures, "isAnswer", "0", "answer", "", "preContext", ""));
		}
		ListView rows = Robolectric.buildActivity(FaqListActivity.class).setup().get().findViewById(R.id.xv_faq_list);
		Await.until("the questions", () -> rows.getChildCount() > 2);
		// Scrolls 100 pixels at a time, at most 30 times, until the last row is visible. The rows
		// shown at the end are then views reused from rows without pictures.
		for (int i = 0; i < 30 && rows.getLastVisiblePosition() < rows.getCount() - 1; i++) {
			rows.scrollListBy(100);
		}
		View row = null;
		// Picks the visible row whose content text is question 1; row stays null if none matches.
		for (int i = 0; i < rows.getChildCount(); i++) {
			TextView content = rows.getChildAt(i).findViewById(R.id.tv_item_ask_content);
			row = content != null && "问题1".contentEquals(content.getText()) ? rows.getChildAt(i) : row;
		}
		// The answer area has to be opened before its pictures can be clicked.
		row.findViewById(R.id.tv_item_open_close_answerll).performClick();
		((ViewGroup) ((ViewGroup) row.findViewById(R.id.ll_open_close)).getChildAt(0)).getChildAt(1).performClick();
		Intent zoom = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(List.of("http://m.exam-site.example/q1a.png", "http://m.exam-site.example/q1b.png"),
				zoom.getSerializableExtra("image_path_list"));
		assertEquals(1, zoom.getIntExtra("current_img_position", -1));
	}
}
