/*
 * Process-wide singleton that shows local image files in ImageViews through Universal Image
 * Loader, using one shared set of display options.
 */
package com.obdera.med.exam.bank.faq.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.obdera.med.exam.bank.R;

/**
 * 异步加载本地图片(有缩略图时用缩略图, 否则按控件大小采样原图), 带内存缓存
 */
public class BitmapLoader {

	private static BitmapLoader instance;
	private DisplayImageOptions options;

	private BitmapLoader() {
		// The same placeholder shows while loading and on failure; RGB_565 uses two bytes per
		// pixel instead of four, and decoded bitmaps stay in the memory cache.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.grid_item_image_nol)
				.showImageOnFail(R.drawable.grid_item_image_nol)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
				.imageScaleType(ImageScaleType.EXACTLY).build();
	}

	/**
	 * Synchronized, so two threads making the first call at once cannot create two instances.
	 */
	public static synchronized BitmapLoader getInstance(Context context) {
		if (instance == null) {
			instance = new BitmapLoader();
		}
		return instance;
	}

	public void display(ImageView imageView, String thumbPath, String sourcePath) {
		String path = thumbPath != null ? thumbPath : sourcePath;
		ImageLoader.getInstance().displayImage("file://" + path, imageView, options);
	}
}
