/*
 * Abstract FragmentPagerAdapter base that can get back the fragment already added for a page. It
 * rebuilds the tag under which FragmentPagerAdapter registers each page and looks it up in the
 * same FragmentManager. Subclasses still supply the pages.
 */
package com.obdera.med.exam.bank.exam.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

public abstract class ExamPagerAdapter extends FragmentPagerAdapter {

	private final FragmentManager fragmentManager;

	public ExamPagerAdapter(FragmentManager fm) {
		super(fm);
		fragmentManager = fm;
	}

	/**
	 * Returns null if the fragment for the current page has not been added yet.
	 */
	public Fragment getCurrentFragment(ViewPager container) {
		int currentItem = container.getCurrentItem();
		return getFragment(container, currentItem);
	}

	public Fragment getFragment(ViewPager container, int itemIndex) {

		String fragmentTag = makeFragmentTag(container, itemIndex);
		return fragmentManager.findFragmentByTag(fragmentTag);
	}

	// 与FragmentPagerAdapter为各页Fragment设置的tag格式一致
	static public String makeFragmentTag(ViewPager container, int itemIndex) {
		int viewId = container.getId();
		// For a pager with id 5, page 2 gives "android:switcher:5:2". FragmentPagerAdapter builds
		// its tag from getItemId, so this only matches while a subclass keeps the default
		// getItemId, which returns the position.
		return "android:switcher:" + viewId + ":" + itemIndex;
	}
}
