/*
 * Backs a ViewPager of zoomable FAQ images and behaves like the grid image pager, with two
 * differences. The fromPage argument decides how each path is turned into a load URI, and tapping
 * an image finishes the hosting activity. All PhotoViews are built and start loading in the
 * constructor. instantiateItem adds the prebuilt view for a position, and destroyItem removes the
 * page object. The page count comes from imagePaths while the pages come from imageViews, so
 * imageViews must hold at least getCount() entries.
 */
package com.obdera.med.exam.bank.faq.adapter;

import android.app.Activity;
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
import com.obdera.med.exam.bank.faq.ui.FaqListImageZoomActivity;
import com.obdera.med.exam.bank.widget.photoview.PhotoView;
import com.obdera.med.exam.bank.widget.photoview.PhotoViewAttacher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * FAQ图片查看器适配器
 */
public class ZoomImagePagerAdapter extends PagerAdapter {
    private Context context;
    private List<String> imagePaths = new ArrayList<String>();
    private ArrayList<ImageView> imageViews = new ArrayList<ImageView>();
    private ImageLoadingListener loadingListener;
    /**
     * RGB_565 halves bitmap memory compared with four-byte pixels. Images are cached in memory and
     * on disk, scaled exactly to the view, and the view is cleared before each load.
     */
    DisplayImageOptions displayOptions;
    /**
     * Read only in the constructor, where it is compared with
     * FaqListImageZoomActivity.FROM_IMAGE_CHOOSE to pick the URI form.
     */
    private String fromPage;

    public ZoomImagePagerAdapter(final Context context, final List<String> imagePaths, String fromPage) {
        // 为该适配器获取图片来源
        this.imagePaths = imagePaths;
        this.context = context;
        this.fromPage = fromPage;

        // 图片加载配置
        displayOptions = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY).resetViewBeforeLoading(true).build();

        // 图片加载监听器
        loadingListener = new ZoomFadeInListener();

        // 构造图片列表
        for (int i = 0, sum = this.imagePaths.size(); i != sum; i++) {
            PhotoView iv = new PhotoView(this.context);
            iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            iv.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    // The context must be an Activity, or the first tap throws ClassCastException;
                    // a tap closes the viewer.
                    Activity activity = ((Activity) context);
                    activity.finish();
                }
            });
            if (FaqListImageZoomActivity.FROM_IMAGE_CHOOSE.equals(this.fromPage)) {
                ImageLoader.getInstance().displayImage("file:///" + this.imagePaths.get(i), iv, displayOptions, loadingListener);
            } else {
                ImageLoader.getInstance().displayImage(this.imagePaths.get(i), iv, displayOptions, loadingListener);
            }
            imageViews.add(iv);
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page, which is how
        // setImagePaths refreshes the visible pages.
        return POSITION_NONE;
    }

    /**
     * 创建条目布局
     */
    @Override
    public Object instantiateItem(View container, int position) {
        // Pages are looked up by position in the prebuilt list, so a position at or beyond
        // imageViews.size() throws IndexOutOfBoundsException.
        ImageView imageView = imageViews.get(position);
        ((ViewPager) container).addView(imageView);

        return imageView;
    }

    /**
     * 销毁指定条目布局
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        // The given object is removed rather than the view at position, so a view already dropped
        // by removeImage still leaves the pager.
        ((ViewPager) container).removeView((View) object);
    }

    /**
     * 判断是否由对象生成界面
     */
    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    /**
     * 返回元素个数
     */
    @Override
    public int getCount() {
        return imagePaths.size();
    }

    public void removeImage(int position) {
        // Ignores positions past the end: with two views, position 1 is removed and position 2 is
        // not. imagePaths is not touched here.
        if (position + 1 <= imageViews.size()) {
            imageViews.remove(position);
        }
    }

    /**
     * Swaps the list that getCount reads and then notifies the pager. The pages still come from
     * imageViews, which this method does not rebuild.
     */
    public void setImagePaths(List<String> imagePaths) {
        this.imagePaths = imagePaths;
        super.notifyDataSetChanged();
    }

    /**
     * Fades an image in over 1000 ms the first time its URL finishes loading. The static list is
     * shared across instances, so any later load of the same URL appears without a fade.
     */
    private static class ZoomFadeInListener extends SimpleImageLoadingListener {
        static final List<String> displayedUrls = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String url, View imageView, Bitmap loadedImage) {
            // A null bitmap neither animates nor records the URL, so a later successful load can
            // still fade in.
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
