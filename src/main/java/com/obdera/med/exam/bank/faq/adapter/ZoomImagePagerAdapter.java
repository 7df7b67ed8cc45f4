package com.obdera.med.exam.bank.faq.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.c.a.b.a.j;
import com.c.a.b.c_2;
import com.c.a.b.d_2;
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
    /**
     * Every page view is built once in the constructor and kept for the adapter's life; imageViews
     * and imagePaths are meant to stay the same length and order.
     */
    private Context context;
    private List<String> imagePaths = new ArrayList<String>();
    private ArrayList<ImageView> imageViews = new ArrayList<ImageView>();
    private com.c.a.b.a.d loadingListener;
    c_2 displayOptions;
    private String fromPage;

    /**
     * One PhotoView is created and loading starts for each path up front, so an n-image list holds
     * n views at once. An empty list gives a pager with no pages.
     */
    public ZoomImagePagerAdapter(final Context context, final List<String> imagePaths, String fromPage) {
        // 为该适配器获取图片来源
        this.imagePaths = imagePaths;
        this.context = context;
        this.fromPage = fromPage;

        // 图片加载配置
        displayOptions = new c_2.a_2().a(Bitmap.Config.RGB_565).b().c()
                .a(com.c.a.b.a.e.EXACTLY).a().d();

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
                    // The tap handler casts the construction context to Activity and finishes it,
                    // so this adapter must be built with an Activity context, not an application
                    // context.
                    Activity activity = ((Activity) context);
                    activity.finish();
                }
            });
            if (FaqListImageZoomActivity.FROM_IMAGE_CHOOSE.equals(this.fromPage)) {
                d_2.a().a("file:///" + this.imagePaths.get(i), iv, displayOptions, loadingListener);
            } else {
                d_2.a().a(this.imagePaths.get(i), iv, displayOptions, loadingListener);
            }
            imageViews.add(iv);
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged, which
        // keeps it in step after removeImage and setImagePaths.
        return POSITION_NONE;
    }

    /**
     * 创建条目布局
     */
    @Override
    public Object instantiateItem(View container, int position) {
        // The same stored view is handed back on each call, so it must already have been removed
        // from the pager by destroyItem before it is added again.
        ImageView imageView = imageViews.get(position);
        ((ViewPager) container).addView(imageView);

        return imageView;
    }

    /**
     * 销毁指定条目布局
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        // The bounds check skips views already removed by removeImage, so a shifted index does not
        // throw here.
        if (imageViews.size() >= position + 1) {
            ((ViewPager) container).removeView(imageViews.get(position));
        }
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

    /**
     * Only the view list shrinks here; callers must also shorten the path list through
     * setImagePaths, or getCount and the views disagree.
     */
    public void removeImage(int position) {
        if (position + 1 <= imageViews.size()) {
            imageViews.remove(position);
        }
    }

    public void setImagePaths(List<String> imagePaths) {
        this.imagePaths = imagePaths;
        super.notifyDataSetChanged();
    }

    private static class ZoomFadeInListener extends j {
        /**
         * This list is static and shared by every instance, so a URL fades in only the first time
         * it loads in the process; after that it just appears.
         */
        static final List<String> displayedUrls = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void a(String url, View imageView, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView view = (ImageView) imageView;
                boolean firstDisplay = !displayedUrls.contains(url);
                if (firstDisplay) {
                    com.c.a.b.c.b_2.a(view, 1000);
                    displayedUrls.add(url);
                }
            }
        }
    }
}
