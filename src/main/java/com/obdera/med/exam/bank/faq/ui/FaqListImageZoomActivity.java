/*
 * Full-screen pager that shows a list of images passed in the intent. It starts at a given index
 * and hands the "from_page" extra to the adapter. When the intent holds no image paths, it shows a
 * toast and closes.
 */
package com.obdera.med.exam.bank.faq.ui;

import android.support.v4.view.ViewPager;
import android.view.WindowManager;

import com.obdera.frame.widget.ToastUtil;
import com.obdera.med.exam.bank.R;
import com.obdera.med.exam.bank.app.ui.AppBaseActivity;
import com.obdera.med.exam.bank.faq.adapter.ZoomImagePagerAdapter;
import com.obdera.med.exam.bank.faq.view.MutipleTouchViewPager;

import java.util.List;

public class FaqListImageZoomActivity extends AppBaseActivity {

    public static String FROM_IMAGE_CHOOSE = "FaqImageChooseActivity",
            FROM_FAQ_LIST = "FaqListActivity";
    private ZoomImagePagerAdapter imageAdapter;
    private List<String> imagePaths;
    private MutipleTouchViewPager viewPager;
    private int currentPosition;
    private FaqListImageZoomActivity thisActivity;
    private String fromPage;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_faq_list_image);
    }

    @Override
    protected void initData() {
        thisActivity = this;
        // Extras are read here, before initViews uses them; a missing or empty list is handled
        // there.
        imagePaths = (List<String>) getIntent().getSerializableExtra(
                "image_path_list");
        currentPosition = getIntent().getIntExtra(
                "current_img_position", 0);
        fromPage = getIntent().getStringExtra("from_page");
        // Setting the fullscreen flag while data is read keeps it in place before the pager is
        // shown.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void initListeners() {
        viewPager = (MutipleTouchViewPager) findViewById(R.id.viewpager);
    }

    @Override
    protected void initViews() {
        if (imagePaths != null && !imagePaths.isEmpty()) {
            imageAdapter = new ZoomImagePagerAdapter(thisActivity, imagePaths, fromPage);
            viewPager.setAdapter(imageAdapter);
            // Selecting the start page only after setAdapter, because the pager has no pages to
            // select until it has an adapter.
            viewPager.setCurrentItem(currentPosition);
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // Tracks the page the user swipes to.
                    currentPosition = position;
                }

                @Override
                public void onPageScrolled(int position, float positionOffset,
                                           int positionOffsetPixels) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        } else {
            ToastUtil.showMessage(thisActivity, "未找到图片");
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
