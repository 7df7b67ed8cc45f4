/*
 * Pages banner images in a ViewPager from two caller-supplied lists, courses and ImageViews. The
 * page at index i adds imageViews[i] to the pager and pairs it with entities[i]. The page count
 * comes from the course list, so the image list must be at least as long whenever it is non-empty.
 */
package com.obdera.med.exam.bank.app.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obdera.med.exam.bank.app.entity.CourseInfo;

import java.util.List;

public class BannerAdapter extends PagerAdapter {

	private List<CourseInfo> entities;// banner数据
	private Context context;
	private List<ImageView> imageViews;

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param courseInfoList
	 */
	public BannerAdapter(Context context, List<CourseInfo> courseInfoList,
			List<ImageView> list) {
		this.context = context;
		entities = courseInfoList;
		imageViews = list;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public int getCount() {
		return entities == null ? 0 : entities.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// With no image views nothing is added, and null is returned as the page key.
		if (imageViews.size() == 0) {
			return null;
		}
		ImageView view = imageViews.get(position);
		((ViewPager) container).addView(view);
		final CourseInfo entity = entities.get(position);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page key is the ImageView itself, so a view matches only the page it was added for.
		return view == object;
	}

	@Override
	public Parcelable saveState() {
		// No state is kept when the pager saves and restores itself.
		return null;
	}

}
