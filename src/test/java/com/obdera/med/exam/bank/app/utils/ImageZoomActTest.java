/*
 * Checks small UI helpers in a bare Robolectric activity: the take-photo dialog's root width
 * against the screen width from ScreenUtils, the custom toast's text and gravity, and the share
 * popup before and after a package named com.tencent.mm is installed into the shadow package
 * manager.
 */
package com.obdera.med.exam.bank.app.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obdera.med.exam.bank.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.obdera.med.exam.bank.AppTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class ImageZoomActTest {

	/** The take-photo dialog spans the screen; the custom toast shows its text centred. */
	@Test
	public void takePhotoDialogAndCustomToast() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		TakePhotoDialog dialog = new TakePhotoDialog(activity);
		dialog.show();
		// Index 0 of getScreenSize is compared with the root view's width, so the dialog is
		// expected to be exactly that wide.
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
		// Installing the package into Robolectric's shadow package manager is what lets the second
		// click take the installed path.
		shadowOf(activity.getPackageManager()).installPackage(weChat);
		// Clears the first click's toast, so the null check below sees only toasts raised by the
		// second click.
		ShadowToast.reset();
		// The popup is shown again before the second click, whose effect is checked by whether it
		// is still showing afterwards.
		popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		popup.getContentView().findViewById(R.id.friend_share).performClick();
		assertNull(ShadowToast.getTextOfLatestToast());
		assertFalse(popup.isShowing());
	}
}
