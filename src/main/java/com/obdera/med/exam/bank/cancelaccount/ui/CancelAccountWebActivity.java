/*
 * Shows a web page inside the app, taking the header title from the "Title" intent extra and the
 * address from the "Url" extra. onCreate does all setup: it binds the header views, makes the back
 * button finish the screen, turns on JavaScript, and loads the URL. A WebViewClient keeps link
 * clicks inside the WebView and shows a loading dialog for them, then hides the dialog when a page
 * finishes. A WebChromeClient moves the progress bar.
 */
package com.obdera.med.exam.bank.cancelaccount.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obdera.frame.activity.BaseActivity;
import com.obdera.med.exam.bank.R;
import com.obdera.med.exam.bank.app.utils.LoadingDialog;

public class CancelAccountWebActivity extends BaseActivity {

	private TextView titleView;
	private ImageView backButton;

	private WebView webView;
	private ProgressBar progressBar;
	LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cancle_web);

		// 设置顶部标题
		bindViews();
		// titleView is set by bindViews just above, so that call must come first. If the "Title"
		// extra is missing, the "" + concatenation shows the text "null".
		Intent intent = getIntent();
		if (intent != null) {
			String title = intent.getStringExtra("Title");// 标题
			titleView.setText("" + title);
		} else {
			titleView.setText("");
		}

		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The back button only closes this screen, since closePage just calls finish().
				closePage();
			}
		});
		// The maximum is 100 to match the 0–100 progress values that onProgressChanged receives.
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		progressBar.setMax(100);
		webView = (WebView) this.findViewById(R.id.webView);
		// WebView加载web资源
		// 开启JavaScript支持
		WebSettings setting = webView.getSettings();
		setting.setJavaScriptEnabled(true);
		// 覆盖WebView默认使用第三方或系统默认浏览器打开网页的行为，使网页用WebView打开
		webView.setWebViewClient(new WebViewClient() {
			// Only navigations started from the page come through here; the first load at the end
			// of onCreate does not. So the loading dialog appears for clicked links but not for
			// the first page.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				showLoading();
				Log.v("jpush", "web is loading");
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Nothing in this class makes the progress bar visible again, so it stays hidden
				// for every page after the first one finishes.
				view.setVisibility(View.VISIBLE);
				super.onPageFinished(view, url);
				Log.v("jpush", "web has loaded");
				hideLoading();
				progressBar.setVisibility(View.GONE);
			}
		});

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// At 100 the bar is hidden without being filled. Below that the value is applied
				// directly, so 40 fills 40 of the maximum 100.
				if (progress == 100) {
					progressBar.setVisibility(View.GONE);
				} else {
					progressBar.setProgress(progress);
				}
				Log.v("jpush", "web url is loading progress is " + progress);
			}
		});
		Intent mintent= getIntent();
		if (mintent!= null) {
			String url = mintent.getStringExtra("Url");// 网址
			// 载入网页
			webView.loadUrl(url);
			Log.v("jpush", "web url is " + url);
		}

	}
	
	public void closePage() {
		finish();
	}

	/**
	 * The BaseActivity hooks below are left empty because onCreate does the setup itself.
	 */
	@Override
	protected void initLayout() {

	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initListeners() {

	}

	@Override
	protected void initValues() {

	}

	@Override
	protected void initViews() {

	}

	@Override
	protected void releaseResources() {

	}

	private void bindViews() {
		titleView = (TextView) findViewById(R.id.head_title);
		backButton = (ImageView) findViewById(R.id.head_left);
	}

	/**
	 * The dialog is created on first use and then reused for every later link.
	 */
	private void showLoading() {
		if (loadingDialog == null)
			loadingDialog = new LoadingDialog(this, "加载中...",
					android.R.style.Theme_Translucent_NoTitleBar);
		loadingDialog.show();
	}

	/**
	 * The null check covers a page that finishes before any dialog was ever shown, such as the
	 * first page.
	 */
	private void hideLoading() {
		if (loadingDialog != null)
			loadingDialog.dismiss();
	}

}
