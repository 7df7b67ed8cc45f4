/*
 * First-launch guide: three full-screen image pages are shown in a ViewPager that is added to the
 * layout's root view. On the last page, a tap or a leftward swipe of more than 30 pixels opens
 * MajorSelect and finishes this activity. dispatchTouchEvent tracks the swipe before the pager
 * sees the touch events. jumpToMain is left empty and the back key is swallowed, so MajorSelect is
 * the only way out of this screen.
 */
package com.obdera.med.exam.bank.app.ui;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.obdera.med.exam.bank.R;
import com.obdera.med.exam.bank.app.adapter.LoopPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * desc: 开机界面
 */
public class GuideActivity extends AppBaseSplashActivity {

    ViewPager viewPager;
    int lastTouchX;

    /**
     * The pages appear in this order, and the last entry (index 2) is the exit page.
     */
    final int[] splashImages = new int[]{
            R.drawable.splash1,
            R.drawable.splash2,
            R.drawable.splash3
    };

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_guide);
        viewPager = new ViewPager(this);
        List<View> views = new ArrayList<View>();


        for (int i = 0; i < splashImages.length; i++) {
            View view = new View(this);
            view.setBackgroundResource(splashImages[i]);
            views.add(view);
        }
        // Only the last page gets a click listener.
        views.get(views.size() - 1).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(GuideActivity.this, MajorSelect.class);
                GuideActivity.this.startActivity(intent);
                GuideActivity.this.finish();
            }
        });
        LoopPagerAdapter adapter = new LoopPagerAdapter(views);
        viewPager.setAdapter(adapter);
        viewPager.clearAnimation();
        LinearLayout rootLayout = (LinearLayout) findViewById(R.id.root_view);
        rootLayout.addView(viewPager);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The swipe is tracked only on the last page. For example, going from x=400 on ACTION_DOWN
        // to x=360 on ACTION_MOVE is 40 > 30 pixels and triggers the exit. On other pages the
        // start point is cleared.
        if (viewPager.getCurrentItem() == splashImages.length - 1) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                lastTouchX = (int) event.getX();
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                int moveX = (int) event.getX();
                if (lastTouchX - moveX > 30) {
                    Intent intent = new Intent();
                    intent.setClass(GuideActivity.this, MajorSelect.class);
                    GuideActivity.this.startActivity(intent);
                    GuideActivity.this.finish();
                    lastTouchX = 0;
                    // Returning true consumes the move, so the ViewPager does not receive it.
                    return true;
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                lastTouchX = 0;
            }
        } else {
            lastTouchX = 0;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void initValues() {
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void jumpToMain() {
        // 不跳转至主页
    }

    @Override
    protected void initData() {
        setTimeout(true);
        super.initData();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed, so it cannot leave the guide.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
