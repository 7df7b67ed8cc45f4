package com.obdera.med.exam.bank.faq.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.obdera.med.exam.bank.faq.ui.FaqGridImageZoomActivity;
import com.obdera.med.exam.bank.widget.photoview.PhotoView;
import com.obdera.med.exam.bank.widget.photoview.PhotoViewAttacher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 图片查看器适配器
 *
 */
public class GridImagePagerAdapter extends PagerAdapter {
	private Context context;
	private List<String> imagePaths = new ArrayList<String>();
	private ArrayList<ImageView> imageViews = new ArrayList<ImageView>();
	private ImageLoadingListener loadingListener;
	/**
	 * Decodes RGB_565, which uses two bytes per pixel instead of four. Caches in memory and on
	 * disk, scales exactly to the view, and clears the view before each load.
	 */
	DisplayImageOptions displayOptions;

	public GridImagePagerAdapter(final Context context,
			final List<String> imagePaths) {
		// 为该适配器获取图片来源
		this.imagePaths = imagePaths;
		this.context = context;
		// 图片加载配置
		displayOptions = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
				.cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).resetViewBeforeLoading(true).build();

		// 图片加载监听器
		loadingListener = new GridFadeInListener();

		// 构造图片列表
		for (int i = 0, sum = this.imagePaths.size(); i != sum; i++) {
			// Views are created eagerly, so every image starts loading when the adapter is built
			// rather than when its page is first shown.
			PhotoView iv = new PhotoView(this.context);
			iv.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			iv.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
				@Override
				public void onViewTap(View view, float x, float y) {
					// The cast needs the context passed to the constructor to be a
					// FaqGridImageZoomActivity; any other context throws ClassCastException on the
					// first tap.
					FaqGridImageZoomActivity activity = ((FaqGridImageZoomActivity) context);
					activity.toggleTitleBar();
				}
			});
			ImageLoader.getInstance().displayImage("file://"+ this.imagePaths.get(i), iv,
					displayOptions, loadingListener);
			imageViews.add(iv);
		}
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager destroy and re-create every page on notifyDataSetChanged,
		// so setImagePaths refreshes the pages already on screen.
		return POSITION_NONE;
	}

	/**
	 * 创建条目布局
	 * */
	@Override
	public Object instantiateItem(View container, int position) {
		ImageView imageView = imageViews.get(position);
		((ViewPager) container).addView(imageView);
		return imageView;
	}

	/**
	 * 销毁指定条目布局
	 * */
	@Override
	public void destroyItem(View container, int position, Object object) {

		// The page object itself is removed, as positions shift after removeImage shortens the view list.
		((ViewPager) container).removeView((View) object);
	}

	/**
	 * 判断是否由对象生成界面
	 * */
	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	/**
	 * 返回元素个数
	 * */
	@Override
	public int getCount() {
		return imagePaths.size();
	}

	public void removeImage(int position) {
		// Out-of-range positions are ignored: with three views, position 2 passes (2 + 1 <= 3) and
		// position 3 does not. imagePaths is left unchanged.
		if (position + 1 <= imageViews.size()) {
			imageViews.remove(position);
		}
	}

	public void setImagePaths(List<String> imagePaths) {
		this.imagePaths = imagePaths;
		super.notifyDataSetChanged();
	}

	/**
	 * Fades an image in over 1000 ms only the first time its URL finishes loading. The static list
	 * is shared by every instance, so any later load of the same URL shows without animation.
	 */
	private static class GridFadeInListener extends SimpleImageLoadingListener {

		static final List<String> displayedUrls = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String url, View imageView,
				Bitmap loadedImage) {
			// A null bitmap skips both the fade and the recording of the URL, so a later
			// successful load can still animate.
			if (loadedImage != null) {
				ImageView view = (ImageView) imageView;
				boolean firstDisplay = !displayedUrls.contains(url);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(view, 1000);
					displayedUrls.add(url);
				}
			}
		}
	}
}
