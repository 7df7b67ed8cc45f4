/*
 * Web page screen on BaseWebActivity that takes its title and address from the Intent extras
 * "Title" and "Url", then loads each URL passed to handleUrl in the same WebView.
 */
package com.obdera.med.exam.bank.jpush;

import android.webkit.WebView;

import com.obdera.frame.activity.BaseWebActivity;

/**
 * 网页：标题为Extra "Title"，加载Extra "Url"（推送的打开网页命令也打开这里）
 */
public class WebActivity extends BaseWebActivity {

	@Override
	public void initPage() {
		setTitleText(getIntent().getStringExtra("Title"));
	}

	@Override
	public String getUrl() {
		return getIntent().getStringExtra("Url");
	}

	@Override
	public void handleUrl(WebView view, String url) {
		view.loadUrl(url);
	}

	/**
	 * This hook and releaseResources are left empty, so they add nothing to the base class.
	 */
	@Override
	protected void onPageBack() {
	}

	@Override
	protected void releaseResources() {
	}
}
