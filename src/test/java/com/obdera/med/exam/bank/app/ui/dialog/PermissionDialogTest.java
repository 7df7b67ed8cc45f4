/*
 * Drives the permission dialog in a Robolectric activity: it shows the dialog with HTML message
 * text, clicks the first link span and then the setting button, and checks both the order of the
 * events the two listeners recorded and that the dialog has closed.
 */
package com.obdera.med.exam.bank.app.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.text.Spanned;
import android.widget.TextView;

import com.obdera.med.exam.bank.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.obdera.med.exam.bank.AppTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(AppTestRunner.class)
public class PermissionDialogTest {

	/** The permission dialog's text links report their page; its buttons close it and report. */
	@Test
	public void linksOpenTheirPageAndButtonsClose() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The button listener and the link listener both append here, so the list keeps the order
		// in which the link and the button reported.
		final List<String> events = new ArrayList<String>();
		PermissionDialog.showPermissionDialog(activity, "请阅读<a href=\"http://m.exam-site.example/webhtml/privacy.html\">隐私政策</a>",
				new PermissionDialog.ButtonListener() {
					public void onSettingClick() {
						events.add("setting");
					}

					public void onCancelClick() {
						events.add("cancel");
					}
				}, events::add);
		Dialog dialog = ShadowDialog.getLatestDialog();
		TextView text = (TextView) dialog.findViewById(R.id.tv_msg);
		// The anchor markup is gone from the shown text and only the link's words remain, while
		// the link itself survives as a LinkSpan.
		assertEquals("请阅读隐私政策", text.getText().toString());
		LinkSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), LinkSpan.class);
		links[0].onClick(text);
		dialog.findViewById(R.id.tv_setting).performClick();
		// The link reports its href and the setting button reports the word setting, in click
		// order.
		assertEquals(List.of("http://m.exam-site.example/webhtml/privacy.html", "setting"), events);
		assertFalse(dialog.isShowing());
	}
}
