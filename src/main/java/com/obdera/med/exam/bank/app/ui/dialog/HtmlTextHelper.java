package com.obdera.med.exam.bank.app.ui.dialog;

import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.TextView;

/**
 * 解析html中的文字链接
 * ①只支持a标签中href属性链接到网页
 * ②设置为默认的可点击文字样式
 */
public class HtmlTextHelper {
    /**
     * 设置可以自解析的文字
     *
     * @param textView
     * @param str  html文字
     * @param callback 点击超链接回调
     * @return
     */
    public static boolean setLinkText(TextView textView, String str, LinkCallback callback) {

        //解析
        CharSequence charSequence = null;
        try {
            // A parse exception leaves charSequence null, which sends control to the plain setText
            // branch below.
            charSequence = Html.fromHtml(str);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (charSequence != null && charSequence instanceof Spannable) {
            int end = charSequence.length();

            Spannable sp = (Spannable) charSequence;
            //筛选出链接
            URLSpan[] urlSpans = sp.getSpans(0, end, URLSpan.class);

            // The builder copy carries the same span objects, so each URLSpan found in sp can be
            // located and removed in style.
            SpannableStringBuilder style = new SpannableStringBuilder(charSequence);

            //添加自定义处理
            for (URLSpan urlSpan : urlSpans) {
                String link = urlSpan.getURL();
                if (!TextUtils.isEmpty(link) && (link.indexOf("http://") == 0 || link.indexOf("https://") == 0)) {
                    LinkSpan newLinkSpan = new LinkSpan(textView.getContext(), link, callback);
                    style.setSpan(newLinkSpan, style.getSpanStart(urlSpan), style.getSpanEnd(urlSpan), Spannable.SPAN_INCLUSIVE_INCLUSIVE);//设置新的点击处理
                    style.removeSpan(urlSpan);
                }
            }

            textView.setText(style);
            textView.setMovementMethod(LinkMovementMethod.getInstance());//设置点击区域处理
        } else {
            textView.setText(str);
        }

        // Returns true on every path, including the plain-text one.
        return true;
    }
}
