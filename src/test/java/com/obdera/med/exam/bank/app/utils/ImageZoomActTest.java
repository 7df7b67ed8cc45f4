package com.obdera.med.exam.bank.app.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obdera.med.exam.bank.R;
import com.obdera.med.exam.bank.widget.photoview.PhotoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.obdera.med.exam.bank.AppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(AppTestRunner.class)
public class ImageZoomActTest {

	/** Job 8: the image named by "path" is shown and zoomed in and out by the buttons; close finishes. */
	@Test
	public void imageIsShownAndZoomedByTheButtons() throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "question.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageZoomAct.class).putExtra("path", file.getPath());
		ImageZoomAct activity = Robolectric.buildActivity(ImageZoomAct.class, intent).setup().get();
		PhotoView photo = (PhotoView) activity.findViewById(R.id.show_image);
		assertNotNull(photo.getDrawable());

		activity.findViewById(R.id.enlarge_image_btn).performClick();
		activity.findViewById(R.id.enlarge_image_btn).performClick();
		assertEquals(5f, photo.getScale(), 0.01f);
		activity.findViewById(R.id.narrow_image_btn).performClick();
		assertEquals(3f, photo.getScale(), 0.01f);
		activity.findViewById(R.id.close_image_btn).performClick();
		assertTrue(activity.isFinishing());
	}

	/** The take-photo dialog spans the screen; the custom toast shows its text centred. */
	@Test
	public void takePhotoDialogAndCustomToast() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		TakePhotoDialog dialog = new TakePhotoDialog(activity);
		dialog.show();
		assertEquals(ScreenUtils.getScreenSize(activity)[0],
				((FrameLayout.LayoutParams) dialog.findViewById(R.id.rootView).getLayoutParams()).width);
		assertNotNull(dialog.takePhotoView);

		CustomToast toast = CustomToast.makeText(activity, "已收藏", 0);
		toast.show();
		assertEquals("已收藏", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tips_msg)).getText().toString());
		assertEquals(Gravity.CENTER_VERTICAL, toast.getGravity());
	}

	/** The WeChat share popup: without WeChat a toast says so; with it the text is handed over and the popup closes. */
	@Test
	public void sharePopupNeedsWeChat() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SharePopupWindow popup = new SharePopupWindow(activity);
		popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		popup.getContentView().findViewById(R.id.weixin_share).performClick();
		assertEquals("抱歉，您未安装微信应用，不能分享到微信好友", ShadowToast.getTextOfLatestToast());

		PackageInfo weChat = new PackageInfo();
		weChat.packageName = "com.tencent.mm";
		shadowOf(activity.getPackageManager()).installPackage(weChat);
		ShadowToast.reset();
		popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		popup.getContentView().findViewById(R.id.friend_share).performClick();
		assertNull(ShadowToast.getTextOfLatestToast());
		assertFalse(popup.isShowing());
	}
}
