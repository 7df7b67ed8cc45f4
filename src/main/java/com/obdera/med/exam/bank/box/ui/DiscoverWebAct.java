/*
 * Activity that shows a fixed start page in a WebView, with a progress bar and a header holding a
 * title and a back image. initLayout turns on JavaScript, zoom and file access, turns off caching,
 * and attaches three handlers. The chrome client mirrors load progress into the bar and the page
 * title into the header. The view client keeps link navigation inside the WebView, and the
 * download listener passes file URLs to the system. initValues depends on the header image that
 * initLayout looks up.
 */
package com.obdera.med.exam.bank.box.ui;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.med.exam.bank.R;
import com.obdera.med.exam.bank.app.ui.AppBaseActivity;

@TargetApi(9)
public class DiscoverWebAct extends AppBaseActivity {

	private WebView webView;
	private ProgressBar progressBar;
	private ImageView headLeftImage;
	private TextView titleView;
	private static final String BASE_URL = "http://m.exam-site.example/webhtml/project/";

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_exam_web);
		webView = (WebView) findViewById(R.id.exam_web_webview);
		progressBar = (ProgressBar) findViewById(R.id.pb);
		headLeftImage = (ImageView) findViewById(R.id.iv_head_left);
		headLeftImage.setVisibility(View.VISIBLE);
		titleView = (TextView) findViewById(R.id.tv_head_title);
		titleView.setVisibility(View.VISIBLE);
		WebSettings settings = webView.getSettings();
		settings.setDefaultTextEncodingName("utf-8");
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setJavaScriptEnabled(true);
		settings.setBuiltInZoomControls(true);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setAllowFileAccess(true);
		webView.setWebChromeClient(new WebChromeClientImpl());
		webView.setDownloadListener(new ExternalDownloadListener());
		webView.setWebViewClient(new WebViewClientImpl());
		webView.loadUrl(BASE_URL);
	}

	private class ExternalDownloadListener implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			// From FROYO on, the file is queued with DownloadManager, which shows a running
			// notification and lists it in the downloads UI. On older versions the URL is opened
			// with an ACTION_VIEW intent in a new task. The toast below is shown in both cases.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
				DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
				DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
				request.setShowRunningNotification(true);
				request.setVisibleInDownloadsUi(true);
				downloadManager.enqueue(request);
			} else {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
			Toast.makeText(activity, "开始下载", Toast.LENGTH_SHORT).show();
		}
	}

	private class WebChromeClientImpl extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView webview, int newProgress) {
			// The bar hides at 99 or above: 98 keeps it visible at 98, while 100 hides it. The
			// progress value is set either way.
			if (newProgress >= 99) {
				progressBar.setVisibility(View.INVISIBLE);
			} else {
				progressBar.setVisibility(View.VISIBLE);
			}
			progressBar.setProgress(newProgress);
			super.onProgressChanged(webview, newProgress);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			titleView.setText(title);
			super.onReceivedTitle(view, title);
		}
	}

	class WebViewClientImpl extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the URL in this same view and returning true keeps every link inside the
			// WebView instead of handing it to another app.
			view.loadUrl(url);
			return true;
		}

	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initListeners() {
	}

	@Override
	public void onClick(View v) {
		// The header image is the only view given this listener, so any click here closes the
		// screen.
		finish();
		super.onClick(v);
	}

	@Override
	protected void initValues() {
		headLeftImage.setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		// Back steps through the WebView's history first and leaves the activity only when there
		// is no earlier page.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void initViews() {
	}

	@Override
	protected void releaseResources() {
	}
}
