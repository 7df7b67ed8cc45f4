/*
 * Offline-download screen with one tab per major, each tab backed by a DownloadFragment from
 * DownloadFragmentCache. initListeners shows loading and pauses the second task pool. It then
 * queues the major query on that pool; the query resumes the pool and builds the layout, pager and
 * tab indicator on the UI thread. A receiver registered in onCreate sends download progress,
 * success and failure to the fragment at currentPosition. A hint overlay appears the first time
 * and is closed by a tap or by Back. Leaving unregisters the receiver and clears the list, and
 * onDestroy clears the fragment cache.
 */
package com.obdera.med.exam.bank.box.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.med.exam.bank.R;
import com.obdera.med.exam.bank.app.prefs.AppPrefs;
import com.obdera.med.exam.bank.app.dao.MajorDao;
import com.obdera.med.exam.bank.app.entity.ExamPaper;
import com.obdera.med.exam.bank.box.task.download.AbstractReceiver;
import com.obdera.med.exam.bank.box.task.download.TaskPoolManager;
import com.obdera.med.exam.bank.box.ui.fragmentt.DownloadFragment;
import com.obdera.med.exam.bank.box.ui.fragmentt.DownloadFragmentCache;
import com.obdera.med.exam.bank.widget.indicator.TabPageIndicator;

import java.util.List;

public class DownloadActivity extends MyBaseActivity implements ViewPager.OnPageChangeListener {

    /**
     * Set only by onPageSelected and starts at 0, matching setCurrentItem(0). Every receiver
     * callback looks up its fragment by this index.
     */
    private int currentPosition;
    private ImageView backButton;
    private TextView titleView;
    private TabPageIndicator tabIndicator;
    private ViewPager viewPager;
    /**
     * Null until the background query completes, so the callbacks' null and size checks drop
     * events that arrive earlier. On exit it is cleared, not nulled, so late events fail the size
     * check instead.
     */
    private List<ExamPaper> downloadList;
    private View hintView;
    private FrameLayout hintContainer;

    private AbstractReceiver receiver = new AbstractReceiver() {
        @Override
        public void onProgress(String url, final String examCode, final float
                progress) {
            // Progress is processed on the second pool, so the fragment receives
            // onDownloadProgress on a pool thread, not the UI thread.
            TaskPoolManager.getSecondPool().execute(new Runnable() {
                @Override
                public void run() {
                    if (downloadList == null || downloadList.size() <= 0) {
                        return;
                    }
                    DownloadFragment currentFrag = DownloadFragmentCache.get(currentPosition);

                    // The cache may not yet hold a fragment for this position; the update is then
                    // dropped.
                    if (currentFrag == null) {
                        return;
                    }
                    currentFrag.onDownloadProgress(progress, examCode);
                }
            });

        }

        @Override
        public void onSuccess(String url, final String examCode) {
            if (downloadList == null || downloadList.size() <= 0) {
                return;
            }
            // Success and failure run on the callback's own thread and go to the fragment for the
            // tab currently selected.
            DownloadFragment downloadFragment = DownloadFragmentCache.get
                    (currentPosition);
            downloadFragment.onDownloadSuccess(examCode);
        }

        @Override
        public void onFailed(String url, final String examCode) {
            if (downloadList == null || downloadList.size() <= 0) {
                return;
            }
            DownloadFragment downloadFragment = DownloadFragmentCache.get
                    (currentPosition);
            downloadFragment.onDownloadFailed(examCode);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered once here. Back, the title button and onDestroy each unregister it, and
        // receiver is nulled after the first two so onDestroy skips a second unregister.
        receiver.register(this);
    }

    @Override
    protected void initLayout() {
    }

    @Override
    protected void initListeners() {
        showLoading();
        TaskPoolManager.getSecondPool().pause();
        TaskPoolManager.getSecondPool().execute(new Runnable() {
            @Override
            public void run() {
                // The DAO query runs off the UI thread; views may only be touched on the main
                // thread, so everything below is posted with runOnUiThread.
                downloadList = MajorDao.getInstance().getMajors();
                TaskPoolManager.getSecondPool().resume();

                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        hideLoading();
                        // The layout is set only once data exists, which is why initLayout is
                        // empty.
                        setContentView(R.layout.activity_download);
                        showDownloadHint();
                        backButton = (ImageView) findViewById(R.id.public_title_left);
                        backButton.setVisibility(View.VISIBLE);
                        titleView = (TextView) findViewById(R.id.public_title);
                        titleView.setVisibility(View.VISIBLE);
                        titleView.setText(getString(R.string.off_down));
                        tabIndicator = (TabPageIndicator) findViewById(R.id
                                .indicator);
                        viewPager = (ViewPager) findViewById(R.id.pager);
                        DownloadPagerAdapter downloadAdapter = new
                                DownloadPagerAdapter(getSupportFragmentManager(),
                                downloadList);
                        viewPager.setAdapter(downloadAdapter);
                        tabIndicator.setViewPager(viewPager);
                        // Keeps up to four pages on each side of the current one alive, so cached
                        // fragments stay attached while the user switches tabs.
                        viewPager.setOffscreenPageLimit(4);
                        viewPager.setCurrentItem(0);
                        tabIndicator.setOnPageChangeListener(DownloadActivity.this);
                        backButton.setOnClickListener(DownloadActivity.this);
                    }
                });
            }
        });

    }

    /**
     * Makes the first tab refresh once, on the first focus gain after the list has loaded. A focus
     * change that arrives before loading leaves it true, so a later one can still trigger the
     * refresh.
     */
    boolean firstFocus = true;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (firstFocus && downloadList != null && !downloadList.isEmpty()) {
            // Same cache key as the adapter's getOrCreate, so this refreshes the very fragment
            // shown at position 0.
            DownloadFragment currentFrag = DownloadFragmentCache.getOrCreate(0, downloadList.get(0).getMajorId());
            currentFrag.refreshData();
            firstFocus = !firstFocus;
        }
    }

    private void showDownloadHint() {
        // Defaults to true and is written false as soon as the overlay is added, so the hint
        // appears only while the stored flag is unset.
        boolean downloadhint = AppPrefs.getInstance2().getBoolean("downloadhint", true);
        if (downloadhint) {
            hintContainer = (FrameLayout) getWindow().getDecorView();
            hintView = View.inflate(this, R.layout.view_download_ts, null);
            hintView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Nulling both fields makes the next Back press exit instead of trying to
                    // remove the hint again.
                    hintContainer.removeView(v);
                    hintView = null;
                    hintContainer = null;
                }
            });
            // Both -1 values are MATCH_PARENT, so the overlay covers the whole decor view above
            // the layout.
            hintContainer.addView(hintView, -1, -1);
            AppPrefs.getInstance2().putBoolean("downloadhint", false);
        }

    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initValues() {
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void releaseResources() {

    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {

    }

    @Override
    public void onPageSelected(int position) {
        currentPosition = position;
    }

    private class DownloadPagerAdapter extends FragmentPagerAdapter {
        private List<ExamPaper> downloads;

        @Override
        public Fragment getItem(int position) {
            return createFragment(position);
        }

        public DownloadPagerAdapter(FragmentManager fm, List<ExamPaper>
                downloadList) {
            super(fm);
            this.downloads = downloadList;
        }

        public DownloadFragment createFragment(int pos) {
            // Fragments come from the cache keyed by position and major id rather than being built
            // here, so receiver lookups and the adapter share one instance per tab.
            return DownloadFragmentCache.getOrCreate(pos, downloads.get(pos).getMajorId());
        }

        @Override
        public int getCount() {
            return downloads.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Tab labels drop every occurrence of the two fixed substrings from the major name.
            return downloads.get(position).getMajorName().replace("考试", "").replace("辅导", "");
        }
    }

    @Override
    public void onBackPressed() {
        // If the hint overlay is showing, the first Back press only closes it; a later press runs
        // the exit path.
        if (hintView != null && hintContainer != null) {
            hintContainer.removeView(hintView);
            hintView = null;
            hintContainer = null;
        } else {
            receiver.unregister(this);
            receiver = null;
            if (downloadList != null) {
                downloadList.clear();
            }
            finish();
            overridePendingTransition(R.anim.trans_to_left, R.anim.trans_to_right);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            receiver.unregister(this);
        }
        // The cache is reached through static calls, so it is emptied here so that a later
        // instance of this screen builds fresh fragments.
        DownloadFragmentCache.clear();
    }

    @Override
    public void onClick(View v) {
        // Only the title back button is given this listener; it exits like Back but without the
        // hint check.
        receiver.unregister(this);
        receiver = null;
        downloadList.clear();
        finish();
        overridePendingTransition(R.anim.trans_to_left, R.anim.trans_to_right);
    }
}
