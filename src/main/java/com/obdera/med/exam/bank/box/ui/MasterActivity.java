/*
 * Shows knowledge-point mastery split into three pages. A Loader started in initLayout supplies
 * the list. A null or empty list shows a toast, hides the loading indicator and finishes.
 * Otherwise a background thread groups the points by degree, and the UI thread then sets the
 * fragment arguments, inflates the layout and binds the pager, tab indicator and title buttons.
 * The content view is set only at that point, so the view fields stay null until the load
 * finishes.
 */
package com.obdera.med.exam.bank.box.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.analysis.util.NetworkUtils;
import com.obdera.frame.logging.Logger2;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.med.exam.bank.R;
import com.obdera.med.exam.bank.box.entity.PointMastInfo;
import com.obdera.med.exam.bank.box.task.mastery.MasterLoader;
import com.obdera.med.exam.bank.box.ui.fragmentt.MasterFragmentFactory;
import com.obdera.med.exam.bank.widget.indicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 知识点掌握度页面
 */
public class MasterActivity extends MyBaseActivity implements
		LoaderManager.LoaderCallbacks<List<PointMastInfo>>, ViewPager.OnPageChangeListener {

	// 页卡适配器
	private MasterPagerAdapter pagerAdapter;
	// ViewPager
	private ViewPager pager;
	/**
	 * Points grouped by degree: wellList holds "1", baseList "0" and noList "-1"; they are created
	 * on the UI thread and filled only by the grouping thread before its runOnUiThread hand-off.
	 */
	private ArrayList<PointMastInfo> wellList;
	private ArrayList<PointMastInfo> noList;
	private ArrayList<PointMastInfo> baseList;
	private TabPageIndicator indicator;
	private TextView title;
	private ImageView titleLeft;
	private ImageView titleRight;

	@Override
	protected void initLayout() {
		// Loader id 200 starts loading before any layout is set; onCreateLoader supplies a
		// MasterLoader, and the layout is inflated later in onLoadFinished.
		this.getSupportLoaderManager().initLoader(200, null, this);
	}

	@Override
	protected void initData() {
		// The handler only hides the loading indicator; the empty-result path posts to it before
		// finishing.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				hideLoading();
			}
		};
	}

	@Override
	protected void initViews() {

	}

	@Override
	protected void initListeners() {

	}

	@Override
	protected void initValues() {
		// The indicator shown here is hidden either by the handler or after the pager is bound.
		showLoading();
	}

	@Override
	public Loader<List<PointMastInfo>> onCreateLoader(
			int id, Bundle args) {
		return new MasterLoader(this);
	}

	@Override
	public void onLoadFinished(
			Loader<List<PointMastInfo>> loader,
			final List<PointMastInfo> list) {
		// Null and empty results are treated alike.
		if (list == null || list.size() == 0) {
			ToastUtil.showToast(activity, "暂无掌握度信息");
			handler.sendEmptyMessage(0);
			finish();
		} else {
			noList = new ArrayList<PointMastInfo>();
			baseList = new ArrayList<PointMastInfo>();
			wellList = new ArrayList<PointMastInfo>();
			new Thread() {
				public void run() {
					// 按掌握程度分组
					for (PointMastInfo masterInfo : list) {
						// Degrees other than "-1", "0" or "1" are dropped from every page.
						if ("-1".equals(masterInfo.degree)) {
							noList.add(masterInfo);
						} else if ("0".equals(masterInfo.degree)) {
							baseList.add(masterInfo);
						} else if ("1".equals(masterInfo.degree)) {
							wellList.add(masterInfo);
						}

					}

					// Views and fragments are touched only on the UI thread, after grouping is
					// done.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Bundle noBundle = new Bundle();
							noBundle.putSerializable("no", noList);
							Bundle baseBundle = new Bundle();
							baseBundle.putSerializable("base", baseList);
							Bundle wellBundle = new Bundle();
							wellBundle.putSerializable("well", wellList);
							// Arguments go to the fragments MasterFragmentFactory.create returns
							// for positions 0, 1 and 2, the same calls getItem makes for the
							// pages; the keys "no", "base" and "well" pair with those positions.
							MasterFragmentFactory.create(
									0).setArguments(noBundle);
							MasterFragmentFactory.create(
									1).setArguments(baseBundle);
							MasterFragmentFactory.create(
									2).setArguments(wellBundle);

							MasterActivity.this.setContentView(R.layout.fragment_master);

							titleLeft = (ImageView) findViewById(R.id.public_title_left);
							titleRight = (ImageView) findViewById(R.id.public_title_right);
							titleRight.setImageResource(R.drawable.search_light);

							// The search button is shown only if the network is up when the pages
							// are built.
							boolean hasNetwork = NetworkUtils
									.isNetworkAvailable(activity);
							if (hasNetwork) {
								titleRight.setVisibility(View.VISIBLE);
							} else {
								titleRight.setVisibility(View.GONE);
							}
							title = (TextView) findViewById(R.id.public_title);
							title.setText(getString(R.string.master));
							pager = (ViewPager) findViewById(R.id.pager);
							indicator = (TabPageIndicator) findViewById(R.id.indicator);
							pagerAdapter = new MasterPagerAdapter(
									getSupportFragmentManager());

							pager.setAdapter(pagerAdapter);
							hideLoading();

							// The indicator is bound after the pager has its adapter, and page
							// changes are reported through the indicator to this activity's empty
							// listener methods.
							indicator.setViewPager(pager);
							titleLeft.setOnClickListener(MasterActivity.this);
							titleRight.setOnClickListener(MasterActivity.this);
							indicator
									.setOnPageChangeListener(MasterActivity.this);
						}
					});
				}

			}.start();

		}

	}

	@Override
	protected void releaseResources() {

	}

	private class MasterPagerAdapter extends FragmentPagerAdapter {
		private final String[] masterNames = getResources().getStringArray(
				R.array.master_names);
		private FragmentManager fm;

		public MasterPagerAdapter(FragmentManager fm) {
			super(fm);
			this.fm = fm;
		}

		/**
		 * Returning POSITION_NONE makes the pager treat every page as changed whenever the adapter
		 * is notified, so the pages are rebuilt.
		 */
		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE
			return -2;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Titles, and through getCount the number of pages, come from the master_names array,
			// so positions stay within it.
			return masterNames[position];
		}

		@Override
		public Fragment getItem(int position) {
			Logger2.debug("checkFragment", "位置" + position);
			Fragment fragment = MasterFragmentFactory.create(position);
			return fragment;
		}

		@Override
		public int getCount() {
			return masterNames.length;
		}

		@Override
		public void destroyItem(ViewGroup container, int position,
				Object object) {
			super.destroyItem(container, position, object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return super.isViewFromObject(view, object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return super.instantiateItem(container, position);
		}

	}

	@Override
	public void onBackPressed() {
		this.finish();
		overridePendingTransition(R.anim.trans_to_left,
				R.anim.trans_to_right);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onLoaderReset(
			Loader<List<PointMastInfo>> loader) {
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.public_title_left:
			this.finish();
			overridePendingTransition(R.anim.trans_to_left,
					R.anim.trans_to_right);
			break;
		// The search entry point is reachable only while the button is visible.
		case R.id.public_title_right:
			startActivity(new Intent(activity, SearchActivity.class));
			overridePendingTransition(R.anim.in_from_right,
					R.anim.out_to_left);
			break;
		}
	}

}
