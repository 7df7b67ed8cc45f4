/*
 * Shows question text, analysis or notes, either as styled text in a TextView or as HTML in an
 * ExamWebView, chosen by the markup the content holds. setContent swaps between the two. Going to
 * web mode drops the text view and builds a new web view, and going back inflates the text view
 * again. In text mode the HTML is parsed with an HtmlImageGetter, and each inline image is made
 * tappable to open ImageZoomAct on the image's cached file. onProgress resizes whichever view is
 * current.
 */
package com.obdera.med.exam.bank.exam.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.med.exam.bank.R;
import com.obdera.med.exam.bank.app.utils.HtmlImageGetter;
import com.obdera.med.exam.bank.app.utils.ImageZoomAct;
import com.obdera.med.exam.bank.app.utils.Md5Utils;
import com.obdera.med.exam.bank.app.utils.ScreenUtils;
import com.obdera.med.exam.bank.exam.callback.ProgressCallback;

import java.io.File;

/**
 * 共用的视图，包括题目的标题和题目的解析，备注.根据是否包含指定的字符串，显示在textview还是webview上
 */
public class CommonContentView extends LinearLayout implements ProgressCallback {
	private TextView contentView;
	private ExamWebView webView;
	private Resources resources;
	private int contentMargin;
	private HtmlImageGetter imageGetter;

	public CommonContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		resources = getResources();
		contentMargin = resources.getDimensionPixelOffset(R.dimen.common_magin);
		initView(context);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public CommonContentView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public CommonContentView(Context context) {
		super(context);
		initView(context);
	}

	@Override
	public void onProgress(int progress) {
		// For the text view, progress is a pixel size, and line spacing is derived from it.
		if (contentView != null) {
			float h = ScreenUtils.getLineSpacing(progress);
			contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, progress);
			contentView.setLineSpacing(h, 1.0F);
		} else if (webView != null) {
			// The web view gets the size divided by screen density, e.g. 48 px at density 3
			// becomes 16.
			int i = (int) (progress / ScreenUtils.getDensity(getContext()));
			webView.onProgress(i);
		}
	}

	private void initView(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.view_question_common_content, this, true);
		contentView = (TextView) findViewById(R.id.tv_question_content);
		contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
	}

	/**
	 * 修改题目和解析备注颜色
	 */
	public void setTextColorValue(int color) {
		contentView.setTextColor(getContext().getResources().getColor(color));
	}

	public void setContent(String content) {
		setContent(content, null);
	}

	/**
	 * 设置内容
	 */
	public void setContent(String content, String baseUrl) {
		// 是否存在特殊字符
		if (needsWebView(content)) {
			// Each call in web mode replaces the views with a newly created ExamWebView.
			removeAllViews();
			contentView = null;
			// 加载webview视图
			webView = new ExamWebView(getContext());
			// A non-null baseUrl is prepended to the content string itself.
			webView.loadData(null, baseUrl == null ? content : baseUrl + content,
					"text/html", "UTF-8", null);
			addView(webView, LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			return;
		} else {
			// 加载文本视图
			if (contentView == null) {
				removeAllViews();
				webView = null;
				imageGetter = null;
				initView(getContext());
			}
			Spanned spanned;
			if (content.contains("<span")) {
				// The image getter is built once per text view with its first content and reused
				// for later content.
				if (imageGetter == null) {
					imageGetter = new HtmlImageGetter(getContext(), contentView,
							content);
				}
				// Content with span tags gets an empty indented block placed in front of it.
				String html = "<div style='text-indent:3.5em;'>&nbsp;</div>"
						+ content;
				spanned = Html.fromHtml(html, imageGetter, null);
			} else {
				if (imageGetter == null) {
					imageGetter = new HtmlImageGetter(getContext(), contentView,
							content);
				}
				spanned = Html.fromHtml(content, imageGetter, null);
			}

			// LinkMovementMethod lets the ClickableSpans added below receive taps; it replaces the
			// scrolling method set in initView.
			contentView.setMovementMethod(LinkMovementMethod.getInstance());
			SpannableStringBuilder stringBuilder = makeImagesClickable(spanned);
			contentView.setText(stringBuilder, TextView.BufferType.SPANNABLE);
		}
	}

	/**
	 * 是否需要更改成webview
	 */
	private boolean needsWebView(String content) {
		// && binds tighter than ||, so web mode is used for any table or .gif, or for markup that
		// has no img tag. E.g. "a<b" goes to the web view, while "<img src='x.png'>" stays as
		// text.
		return content.contains("<table") || content.contains(".gif")
				|| !content.contains("<img") && content.contains("<");
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		super.setOnClickListener(l);
		// Only the text view present at this call gets the listener; one rebuilt later by
		// setContent does not.
		if (contentView != null) {
			contentView.setOnClickListener(l);
		}
	}

	/**
	 * 图片点击事件
	 */
	private SpannableStringBuilder makeImagesClickable(Spanned spanned) {
		// Relies on Html.fromHtml returning a SpannableStringBuilder; any other Spanned type would
		// throw ClassCastException.
		SpannableStringBuilder strBuilder = (SpannableStringBuilder) spanned;
		final ImageSpan[] spans = spanned.getSpans(0, spanned.length(),
				ImageSpan.class);
		for (int i = 0; i < spans.length; i++) {
			final ImageSpan span = spans[i];
			int start = spanned.getSpanStart(span);
			int end = spanned.getSpanEnd(span);
			ClickableSpan clickableSpan = new ClickableSpan() {
				public void onClick(View view) {
					Intent local = new Intent(getContext(), ImageZoomAct.class);
					String imgUrl = resolveImagePath(span.getSource());
					local.putExtra("path", imgUrl);
					local.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
					getContext().startActivity(local);
				}
			};
			// The clickable span covers the same range as the image, so tapping the picture opens
			// the zoom screen.
			strBuilder.setSpan(clickableSpan, start, end, 0);
		}
		return strBuilder;
	}

	private String resolveImagePath(String url) {
		String path;
		// The file name is the MD5 of the URL plus the text after its last dot, e.g. img/pic.png
		// gives <md5>.png inside the image loader's cache directory.
		String imgMD5URL = Md5Utils.md5(url);
		File folder = com.nostra13.universalimageloader.utils.StorageUtils.getCacheDirectory(getContext());
		path = folder.getAbsolutePath();
		String[] segments = url.split("\\.");
		path += "/" + imgMD5URL + "." + segments[segments.length - 1];
		return path;
	}
}
