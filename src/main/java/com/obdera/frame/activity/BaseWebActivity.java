/*
 * Hosts a single WebView page with a title bar, a progress bar and an error panel, leaving the
 * URL, in-page link handling and back-navigation hooks to subclasses. initListeners binds the
 * views and initValues configures the WebView, installing a client that hands every link to
 * handleUrl. initViews loads getUrl(), or shows the error panel when there is no network; its
 * retry button repeats the load. Progress callbacks swap the progress bar and the WebView. Both
 * the title bar's left button and the back key step back through page history before leaving the
 * activity.
 */
package com.obdera.frame.activity;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.R2;
import com.obdera.frame.device.NetworkUtil;
import com.obdera.frame.logging.Logger2;

/**
 * 基础webActivity，使用时继承即可
 * 在子类中实现getUrl()方法，返回要加载的链接
 *
 */
public abstract class BaseWebActivity extends BaseActivity {

    protected ProgressBar progressBar;
    protected TextView leftText;
    protected TextView rightText;
    protected TextView titleText;
    protected WebView webView;
    protected RelativeLayout titleBar;

	private LinearLayout errorLayout;
	private TextView errorMsg;
	private TextView errorRetry;

	@Override
	protected void initLayout() {
        setContentView(R2.Layout.activity_baseweb_layout);
	}

    @Override
    protected void initData() {

    }

	@Override
	protected void initListeners() {
        // Fills every view field. The other methods and the public setters use these fields
        // without null checks, so this must run before them.
        titleBar = (RelativeLayout) findViewById(R2.Id.base_web_title_view);
        progressBar = (ProgressBar) findViewById(R2.Id.web_progressBar);
        progressBar.setIndeterminate(true);
        leftText = (TextView) findViewById(R2.Id.web_bar_left);
        titleText = (TextView) findViewById(R2.Id.web_bar_title);
        rightText = (TextView) findViewById(R2.Id.web_bar_right);
        errorLayout = (LinearLayout) findViewById(R2.Id.web_error_layout);
        errorMsg = (TextView) findViewById(R2.Id.web_error_msg);
        errorRetry = (TextView) findViewById(R2.Id.web_error_retry);
        webView = (WebView) findViewById(R2.Id.base_web_wenView);
	}

	/**
	 * 设置标题
	 */
	public void setTitleText(String title) {
		titleText.setText(title);
	}

	@Override
	protected void initValues() {
		// The left button goes through backClickListener; the right button's clicks go to this
		// activity as its click listener.
		leftText.setOnClickListener(backClickListener);
		rightText.setOnClickListener(this);
		// 设置页面支持JS
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// 支持表单数据保存，设定为false，不进行保存
		webSettings.setSaveFormData(false);
		// 不保存密码
		webSettings.setSavePassword(false);
		// 支持变焦
		webSettings.setSupportZoom(true);
		// 设置滚动条样式
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);  
		// 不使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// The client is installed before initPage runs, so it is already in place for anything the
		// subclass does there.
		webView.setWebViewClient(webClient);
		initPage();
		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The page is shown only at 100. Any lower value, including the start of a load,
				// hides the WebView behind the progress bar.
				if (newProgress == 100) {
                    webView.setVisibility(View.VISIBLE);
					showLoading(false);
				} else {
					showLoading(true);
                    webView.setVisibility(View.GONE);
				}
				super.onProgressChanged(view, newProgress);
			}

		});
	}

	@Override
	protected void initViews() {
		loadContent();
	}

	protected View.OnClickListener backClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
            // With history, steps back one page and notifies the subclass through onPageBack;
            // without history, finishes the activity.
            if (webView.canGoBack()) {
                webView.goBack();
				onPageBack();
			} else {
				finish();
			}
		}
	};

	private void loadContent() {
		// 加载主页
		if (NetworkUtil.isNetworkAvailable(activity)) {
			// Hides any error panel left from an earlier failed attempt before loading.
			errorLayout.setVisibility(View.GONE);
			Logger2.debug("request", "H5 - 链接 " + getUrl());
            webView.loadUrl(getUrl());
		} else {
			showErrorView();
		}
	}


	private void showLoading(boolean show) {
		if (show) {
			progressBar.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
		} else {
			progressBar.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置错误提示信息
	 */
	public void setErrorMessage(String msg) {
		errorMsg.setText(msg);
	}

	/**
	 * 隐藏标题栏
	 */
	public void hideTitleBar() {
        titleBar.setVisibility(View.GONE);
	}

	/**
	 * 显示错误界面
	 */
	private void showErrorView() {
        // Hides the WebView and progress bar so only the error panel shows. The retry listener is
        // reattached each time and calls loadContent again.
        webView.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
		errorLayout.setVisibility(View.VISIBLE);
		errorRetry.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadContent();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key only while the WebView has history; otherwise the key goes to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            if (webView.canGoBack()) {
                webView.goBack();
				onPageBack();
				return true;
			} else {
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
    private WebViewClient webClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            handleUrl(view, url);
            // Returning true stops the WebView from following the link itself, so a link opens
            // only if handleUrl loads it.
            return true;
        }
    };
	/**
	 * 网页后退后调用
	 */
	protected abstract void onPageBack();

	/**
	 * 处理页面内的链接跳转，由shouldOverrideUrlLoading调用
	 */
	public abstract void handleUrl(WebView view, String url);

	/**
	 * Called from initValues after the WebViewClient is set and before the progress handler is
	 * attached.
	 */
	public abstract void initPage();

	/**
	 * Read on every load and retry, twice per load: once for logging and once for loading.
	 */
	public abstract String getUrl();
}
