/*
 * Covers an Activity's content with a full-size WebView loading the given URL. show() takes the
 * decor view's first child out and adds this FrameLayout in its place. It then puts the original
 * content inside this layout and stacks the WebView above it. hide() removes only the WebView, so
 * the original content stays wrapped in this layout. The context must be an Activity, because
 * show() casts it to reach the window.
 */
package com.obdera.frame.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

public class SplashAdView extends FrameLayout {

    private String url;

    public SplashAdView(Context context, String url) {
        this(context, null, url);
    }

    public SplashAdView(Context context, AttributeSet attrs, String url) {
        this(context, attrs, 0, url);
    }

    public SplashAdView(Context context, AttributeSet attrs, int defStyle, String url) {
        super(context, attrs, defStyle);
        this.context = context;
        this.url = url;
    }

    private Context context;

    ViewGroup decorView;
    WebView webView;

    public void show() {
        Window window = ((Activity) context).getWindow();
        decorView = (ViewGroup) window.getDecorView();
        View view = decorView.getChildAt(0);
        decorView.removeView(view);

        decorView.addView(this);
        addView(view);

        webView = new WebView(context);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(params);
        // Cached content is used when available, even if stale, and the network is used only
        // otherwise.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false makes the WebView load clicked links itself.
                return false;
            }
        });
        addView(webView);
    }

    public void hide() {
        if(webView != null) {
            removeView(webView);
        }
    }

}
