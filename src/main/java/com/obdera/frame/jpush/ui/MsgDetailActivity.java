/*
 * Shows one push message. It reads a PushMsg from the intent extra, uses it for the title, and
 * picks the content source by its action: it loads a web page, fetches the detail over Volley, or
 * shows the pushed HTML. HTML goes to a WebView after image paths that start with a slash are made
 * absolute using a site root chosen by BaseApplication.domain. The progress bar shows while a page
 * or request is running and hides when content arrives or the request fails; a pending request is
 * cancelled on destroy.
 */
package com.obdera.frame.jpush.ui;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.R2;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.jpush.model.PushDetail;
import com.obdera.frame.jpush.model.PushMsg;
import com.obdera.frame.jpush.util.MessageDetailRequest;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 推送消息详情界面
 */
public class MsgDetailActivity extends BaseMsgTitleActivity {

	protected static final String TAG = "MsgDetailActivity";
	/** 传递推送信息的Extra键 */
	public static final String EXTRA_PUSH_INFO = "push_info";
	// 推送文本加载
	private MessageDetailRequest loader;
	private WebView detailView;// 详情界面的Webview
	private ProgressBar progressBar;
	private PushMsg pushInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setContentView puts the layout into the base container, so it must come before the
		// findViewById calls in initWebView.
		setContentView(R2.Layout.jpush_msg_detail);
		initWebView();
		// readPushInfo runs before showTitle and loadContent, because both use pushInfo.
		readPushInfo();
		showTitle();
		loadContent();
	}

	

	/**
	 * 加载内容
	 */
	private void loadContent() {
		// Without a PushMsg in the intent, nothing is loaded.
		if (pushInfo != null) {

			if (!TextUtils.isEmpty(pushInfo.getAction())) {
				// Any other non-empty action loads nothing.
				if (pushInfo.getAction().equals("command_action_web")) {
					// 外网链接
					detailView.setWebViewClient(new DetailWebViewClient());
					detailView.loadUrl(pushInfo.getUrl());
				} else if (pushInfo.getAction().equals("command_action_text")) {
					// 数据层加载
					loadRemoteDetail();
				} else if (pushInfo.getAction().equals("command_action_short")) {
					// 文本消息
					showHtml(pushInfo.getPushContent());
				}
			} else {
				// 类型为空时内容直接显示
				showHtml(pushInfo.getPushContent());
			}
		}
	}

	/**
	 * 读取推送数据
	 */
	private void readPushInfo() {
		// pushInfo stays null when the extra is missing.
		if (this.getIntent().getExtras() != null
				&& this.getIntent().getExtras().getSerializable(EXTRA_PUSH_INFO) != null)
			this.pushInfo = (PushMsg) this.getIntent().getExtras()
					.getSerializable(EXTRA_PUSH_INFO);

	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		this.detailView = (WebView) findViewById(R2.Id.detail_view);
		WebSettings webSettings = this.detailView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setDefaultTextEncodingName("UTF-8");

		this.progressBar = (ProgressBar) findViewById(R2.Id.progressBar);
		this.progressBar.setIndeterminate(true);
	}

	private void showTitle() {
		this.titleBar.setTitle(pushInfo.getPushTitle());
		this.titleBar.setRightBtnBackgroundRes(0);
	}

	/**
	 * 网页客服端
	 * 
	 */
	private class DetailWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// The progress bar is shown at each page start and hidden at finish; URL handling and
			// errors keep the default WebViewClient behaviour.
			MsgDetailActivity.this.progressBar.setVisibility(View.VISIBLE);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			MsgDetailActivity.this.progressBar.setVisibility(View.GONE);
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}

	/**
	 * 请求推送数据详情
	 */
	private void loadRemoteDetail() {
		// Any request still pending is cancelled, so only the latest one can deliver a result.
		if (this.loader != null)
			this.loader.cancel();
		this.loader = null;
		this.progressBar.setVisibility(View.VISIBLE);
		this.loader = new MessageDetailRequest(this, pushInfo.getPushId(),
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						MsgDetailActivity.this.progressBar.setVisibility(View.GONE);
						MsgDetailActivity.this.detailView.loadData("页面请求失败,请检查网络是否异常!",
								"text/html; charset=UTF-8", null);
					}
				}, new Response.Listener<PushDetail>() {
					@Override
					public void onResponse(PushDetail response) {
						// A successful response goes through showHtml, which hides the progress
						// bar.
						String content = response.getPushContent();
						showHtml(content);
					}
				});

		BaseApplication.getInstance().addToRequestQueue(this.loader);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling keeps the Volley listeners from reaching this destroyed activity.
		if (this.loader != null)
			this.loader.cancel();
		this.loader = null;
	}

	public void onBtnClick_Ding(View view) {
		// Scrolls the WebView back to the top; the View parameter fits an onClick handler declared
		// in a layout.
		this.detailView.scrollTo(0, 0);
	}

	private void showHtml(String html) {
		this.progressBar.setVisibility(View.GONE);

		// Empty or null content shows a fixed failure text instead.
		if (!TextUtils.isEmpty(html)) {
			String newHtml = null;
			// Relative image paths are rewritten first, because loadData has no base URL to
			// resolve them against.
			newHtml = rewriteSingleQuotedImages(html, getDomainUrl());
			this.detailView.loadData(newHtml, "text/html; charset=UTF-8", null);
		} else {
			this.detailView.loadData("页面请求失败!", "text/html; charset=UTF-8", null);
		}
	}

	/**
	 * 替换单引号里图片相对路径的域名
	 */
	private String rewriteSingleQuotedImages(String html, String domainName) {
		// Matches a quoted path that starts with a slash and ends in a three-letter image suffix
		// such as gif or jpg; group 1 is the whole quoted text and group 2 is the path without its
		// slash.
		Pattern image_reg = Pattern.compile("('/([^>]+.[g|j][i|p][f|g])')");
		Matcher matcher = image_reg.matcher(html);

		String conHttpHref = html;
		// Each match is replaced everywhere in the text, then the scan restarts on the new text; a
		// replaced segment starts with a double quote, not a quote and slash, so it is not found
		// again. Example: '/img/a.jpg' becomes "<root>img/a.jpg".
		while (matcher.find()) {
			conHttpHref = conHttpHref.replaceAll(Pattern.quote(matcher.group(1)),
					Matcher.quoteReplacement("\"" + domainName + matcher.group(2) + "\""));
			matcher = image_reg.matcher(conHttpHref);
		}
		html = conHttpHref;
		// The double-quoted pass comes next; the segments made here start with a double quote
		// followed by the site root rather than a slash, so that pass leaves them alone.
		return rewriteDoubleQuotedImages(html, domainName);
	}

	/**
	 * 替换双引号里面图片相对路径的域名
	 */
	private String rewriteDoubleQuotedImages(String html, String domainName) {
		// Same scan as above, but double-quoted paths come out single-quoted: "/b.gif" becomes
		// '<root>b.gif'.
		Pattern image_reg = Pattern.compile("(\"/([^>]+.[g|j][i|p][f|g])\")");
		Matcher matcher = image_reg.matcher(html);

		String conHttpHref = html;
		while (matcher.find()) {
			conHttpHref = conHttpHref.replaceAll(Pattern.quote(matcher.group(1)),
					Matcher.quoteReplacement("'" + domainName + matcher.group(2) + "'"));
			matcher = image_reg.matcher(conHttpHref);
		}

		return conHttpHref;
	}

	/**
	 * 获得DomainUrl
	 */
	protected String getDomainUrl() {
		// Returns the mobile site root for the matching BaseApplication.domain value, or the first
		// root when none matches; every root ends in a slash, which joins it to group 2 of the
		// image patterns.
		return (BaseApplication.domain == "@site-one.example") ? "http://m.site-one.example/"
				: (BaseApplication.domain == "@site-two.example") ? "http://m.site-two.example/"
						: (BaseApplication.domain == "@site-three.example") ? "http://m.site-three.example/"
								: (BaseApplication.domain == "@site-four.example") ? "http://m.site-four.example/"
										: (BaseApplication.domain == "@site-five.example") ? "http://m.site-five.example/"
												: (BaseApplication.domain == "@site-six.example") ? "http://m.site-six.example/"
														: (BaseApplication.domain == "@site-seven.example") ? "http://m.site-eight.example/"
																: (BaseApplication.domain == "@site-nine.example") ? "http://m.site-ten.example/"
																		: (BaseApplication.domain == "@site-eleven.example") ? "http://m.site-eleven.example/"
																				: "http://m.site-one.example/";
	}
}
