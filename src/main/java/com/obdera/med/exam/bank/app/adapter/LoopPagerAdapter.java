/*
 * Pages a fixed list of views in a ViewPager. Each page position is mapped onto the list with a
 * modulo, and each view serves as its own page key.
 */
package com.obdera.med.exam.bank.app.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.obdera.frame.logging.Logger2;

import java.util.List;

/**
 * 循环显示的ViewPager的适配器
 */
public class LoopPagerAdapter extends PagerAdapter {

	private List<View> views;
	private int itemCount;

	public LoopPagerAdapter(List<View> views) {
		this.views = views;
		// The count is fixed here, so views added to or removed from the list later do not change
		// getCount.
		itemCount = views == null ? 0 : views.size();
	}

	@Override
	public int getCount() {
		return itemCount;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(views.get(position % itemCount));
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public Object instantiateItem(View container, int position) {
		// Adding a view that already has a parent throws. The error is only logged, and the same
		// view is still returned as the page key.
		try {
			((ViewPager) container).addView(views.get(position % itemCount), 0);
		} catch (Exception e) {
			Logger2.error("sam", "exception：" + e.getMessage());
		}

		return views.get(position % itemCount);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
