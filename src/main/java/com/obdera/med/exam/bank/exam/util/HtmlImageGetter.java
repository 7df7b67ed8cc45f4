/*
 * Supplies images for HTML text: a source containing "http" is downloaded from its URL, any other
 * source is read as a local file path. Each image is drawn at 1.5 times its intrinsic size.
 */
package com.obdera.med.exam.bank.exam.util;

import android.graphics.drawable.Drawable;
import android.text.Html;

import java.net.URL;

/**
 * 加载网络或本地图片，按1.5倍尺寸显示
 */
public class HtmlImageGetter implements Html.ImageGetter {

	@Override
	public Drawable getDrawable(String src) {
		Drawable d = null;
		// A source containing "http" anywhere is treated as a URL and downloaded on the calling
		// thread.
		if (src.contains("http")) {
			try {
				d = Drawable
						.createFromStream(new URL(src).openStream(), ""); // 获取网路图片
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		} else {
			d = Drawable.createFromPath(src); // 获取本地图片
		}
		if (d != null) {
			// Integer math rounds down: an image 101 pixels wide gets a width of 303 / 2 = 151.
			d.setBounds(0, 0, d.getIntrinsicWidth() * 3 / 2,
					d.getIntrinsicHeight() * 3 / 2);
		}
		return d;
	}

}
