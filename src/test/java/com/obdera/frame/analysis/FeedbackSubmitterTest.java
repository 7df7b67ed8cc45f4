/*
 * Submits a feedback pair through FeedbackSubmitter from a bare activity. It checks that a loading
 * dialog shows while the request is out, that the dialog is dismissed, a success toast shown and
 * the activity finished once the server answers, and that the pair's key and value went out as
 * content and email.
 */
package com.obdera.frame.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.obdera.R2;
import com.obdera.frame.Await;
import com.obdera.frame.model.KeyValuePair;
import com.obdera.frame.widget.LoadingDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.obdera.med.exam.bank.AppTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import standin.StandInServer.Req;

@RunWith(AppTestRunner.class)
public class FeedbackSubmitterTest {

	@Test
	public void submitSendsContentAndPhoneWhileLoadingThenThanksAndCloses() {
		StandInServer server = Await.server();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

		new FeedbackSubmitter(activity).submit(new KeyValuePair("第3题答案有误", "13800000009"));
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading instanceof LoadingDialog && loading.isShowing());
		// Finishing the activity is awaited before the dialog, toast and request checks below.
		Await.until("the answer", activity::isFinishing);

		assertFalse(loading.isShowing());
		assertEquals(activity.getString(R2.String.feedback_success), ShadowToast.getTextOfLatestToast());
		Req sent = server.last("/analysisApi/uploadFeedback.shtm");
		assertEquals("第3题答案有误", sent.param("content"));
		assertEquals("13800000009", sent.param("email"));
	}
}
