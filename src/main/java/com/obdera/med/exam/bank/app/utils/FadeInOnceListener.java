/*
 * Image-loader listener that fades a loaded image in over 1000 ms the first time its URI
 * completes, then records the URI so later loads show it without the fade.
 */
package com.obdera.med.exam.bank.app.utils;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 图片首次加载完成时淡入显示
 */
public class FadeInOnceListener extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {
    /** 已淡入显示过的图片地址 */
    static final List<String> shownUrls = Collections
            .synchronizedList(new LinkedList<String>());

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedBitmap) {
        if (loadedBitmap != null) {
            ImageView imageView = (ImageView) view;
            // shownUrls is static, so the once-only rule holds across all listener instances for
            // the life of the process; view must be an ImageView or the cast throws.
            boolean shown = !shownUrls.contains(imageUri);
            if (shown) {
                com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer.animate(imageView, 1000);
                shownUrls.add(imageUri);
            }
        }
    }
}
