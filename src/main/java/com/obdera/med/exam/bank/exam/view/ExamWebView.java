/*
 * LinearLayout that wraps a WebView created in code and draws a shadow rectangle behind it. It
 * turns off long-press handling, zoom and saved form data. Content is loaded through loadData,
 * which passes straight to loadDataWithBaseURL. onProgress, from ProgressCallback, changes the
 * default font size through the settings cached during construction.
 */
package com.obdera.med.exam.bank.exam.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.obdera.med.exam.bank.R;
import com.obdera.med.exam.bank.exam.callback.ProgressCallback;

/**
 * 封装WebView
 * 
 */
@SuppressLint("NewApi")
public class ExamWebView extends LinearLayout implements ProgressCallback {

  /**
   * Inline CSS that gives every element 16px text with a 20px line height and paragraphs a fixed
   * color.
   */
  public static final String styleSheet =
      "<style>* {font-size:16px;line-height:20px;}p {color:#19c397;}</style>";
  // 核心
  private WebView webView;
  private WebSettings webSettings;
  // 内容
  private String content;

  // 上下文
  private Context context;
  // 画笔
  private Paint shadowPaint;
  // 矩形
  private Rect bounds;
  /**
   * These four fields are refreshed from the WebView's position on every onDraw and give the size
   * of the shadow rectangle.
   */
  int viewLeft;
  int viewTop;
  int viewRight;
  int viewBottom;

  public ExamWebView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    this.context = context;
    initViews();
  }

  public ExamWebView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    initViews();

  }

  public ExamWebView(Context context) {
    super(context);
    this.context = context;
    initViews();

  }

  private void initViews() {
    shadowPaint = new Paint();
    bounds = new Rect();
    createWebView();
    initExtras();
    setBackgroundResource(R.color.trans);
    // Cached because onProgress uses it; this must come after createWebView, which creates
    // webView.
    webSettings = webView.getSettings();

    webSettings.setSaveFormData(false);
    webSettings.setSavePassword(false);
    webSettings.setSupportZoom(false);
    // Overview mode zooms out so that the page width fits the view.
    webSettings.setLoadWithOverviewMode(true);
  }

  private void initExtras() {

  }

  /**
   * 创建WebView
   */
  @SuppressWarnings("deprecation")
  private void createWebView() {
    webView = new WebView(context);
    // 屏蔽长按
    webView.setOnLongClickListener(new OnLongClickListener() {

      public boolean onLongClick(View v) {
        // Returning true consumes the long press, so the WebView's default long-press behavior,
        // such as text selection, does not start.
        return true;
      }
    });

    addView(webView);

  }

  public WebSettings getSettings() {
    return webView.getSettings();
  }

  public void loadData(String baseUrl, String data, String mimeType, String encoding,
      String historyUrl) {
    webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);

  }

  public void setInitialScale(int position) {
    webView.setInitialScale(position);
  }

  // getter setter
  public String getContent() {
    return content;
  }

  public void setContent(String content) {
    this.content = content;

  }

  public Context getMyContext() {
    return context;
  }

  public void setMyContext(Context context) {
    this.context = context;
  }

  /**
   * 绘制阴影
   */
  protected void onDraw(Canvas canvas) {
    // Black shadow with radius 8, offset 5 to the right and 2 down, for the rectangle drawn next.
    shadowPaint.setShadowLayer(8, 5, 2, context.getResources().getColor(R.color.black));

    viewLeft = webView.getLeft();
    viewTop = webView.getTop();
    viewRight = webView.getRight();
    viewBottom = webView.getBottom();
    bounds.set(viewLeft, viewTop, viewRight, viewBottom);
    canvas.drawRect(bounds, shadowPaint);
    // The rectangle is drawn before super.onDraw, so it sits beneath this layout's own content.
    super.onDraw(canvas);
  }

  @Override
  public void onProgress(int textSizePeogress) {
    // The default font size is set two above the progress value, so 14 becomes 16.
    this.webSettings.setDefaultFontSize(textSizePeogress + 2);

  }

}
