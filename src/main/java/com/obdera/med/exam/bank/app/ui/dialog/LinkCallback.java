package com.obdera.med.exam.bank.app.ui.dialog;

/**
 * 文字链接点击事件回调
 */
public interface LinkCallback {
    /**
     * 点击文字链接回调
     * @param url 作用链接
     */
    void onLinkClick(String url);
}
