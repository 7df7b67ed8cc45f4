/*
 * Clickable text span that hands its stored URL to a LinkCallback when clicked and draws itself in
 * the app's main color with no underline.
 */
package com.obdera.med.exam.bank.app.ui.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.obdera.med.exam.bank.R;

/**
 * 设置可点击的
 */
public class LinkSpan extends ClickableSpan {

    private String url;
    private LinkCallback callback;
    private Context context;

    /**
     * @param context
     * @param url  作用目标地址
     * @param callback 用户点击事件
     */
    public LinkSpan(Context context, String url, LinkCallback callback) {
        this.url = url;
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void onClick(@NonNull View widget) {
        if (callback != null) {
            callback.onLinkClick(url);
        }
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        // The base class first applies the default link color and underline, and the lines below
        // then override both; when context is null that default styling stays.
        super.updateDrawState(ds);
        if (context != null) {
            ds.setColor(context.getResources().getColor(R.color.main_color));
            ds.setUnderlineText(false);    //去除超链接的下划线
            ds.clearShadowLayer();
        }
    }
}
