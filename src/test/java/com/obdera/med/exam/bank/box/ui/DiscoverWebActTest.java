/*
 * Starts DiscoverWebAct and checks that its WebView loads the discover page, that the chrome
 * client's title and progress callbacks fill the header title and progress bar, and that a link
 * followed inside the page is loaded into the same WebView.
 */
package com.obdera.med.exam.bank.box.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obdera.med.exam.bank.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.obdera.med.exam.bank.AppTestRunner;

@RunWith(AppTestRunner.class)
public class DiscoverWebActTest {

	/** The discover page is loaded; its title and progress go into the header. */
	@Test
	public void loadsThePageAndShowsItsTitle() {
		DiscoverWebAct activity = Robolectric.buildActivity(DiscoverWebAct.class).setup().get();
		WebView web = (WebView) activity.findViewById(R.id.exam_web_webview);
		assertEquals("http://m.exam-site.example/webhtml/project/", shadowOf(web).getLastLoadedUrl());
		// The shadow WebView fetches no page, so the chrome client callbacks are invoked by hand.
		shadowOf(web).getWebChromeClient().onReceivedTitle(web, "发现");
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 60);
		assertEquals("发现", ((TextView) activity.findViewById(R.id.tv_head_title)).getText().toString());
		assertEquals(60, ((ProgressBar) activity.findViewById(R.id.pb)).getProgress());
		// After the client handles the link, the last loaded URL is the link itself, so the page
		// is shown in this WebView.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://m.exam-site.example/webhtml/project/a.html");
		assertEquals("http://m.exam-site.example/webhtml/project/a.html", shadowOf(web).getLastLoadedUrl());
	}
}
