/*
 * Hosts a single ExamBoxFragment in a blank layout and feeds it counts from a FavErrorReceiver.
 * Wrong-answer counts arrive through updateWrongCount whether the sync finished or failed. Collect
 * counts arrive through updateCollectCount on success and refreshCollectCount on failure. The
 * receiver is registered in initLayout right after the fragment is created and unregistered in
 * releaseResources. Back pops the fragment back stack before finishing with a slide animation.
 */
package com.obdera.med.exam.bank.box.ui;

import android.view.View;

import com.obdera.med.exam.bank.R;
import com.obdera.med.exam.bank.box.task.FavErrorReceiver;
import com.obdera.med.exam.bank.box.ui.fragmentt.ExamBoxFragment;

public class ExamBoxActivity extends MyBaseActivity {

    public static int REQUEST_CODE = 0x2011;
    private ExamBoxFragment examBoxFragment;
    private FavErrorReceiver favErrorReceiver = new FavErrorReceiver() {
        @Override
        public void onErrorDone(int count) {
            if (examBoxFragment != null) {
                examBoxFragment.updateWrongCount(count);
            }
        }

        @Override
        public void onErrorFailed(int count) {
            if (examBoxFragment != null) {
                examBoxFragment.updateWrongCount(count);
            }
        }

        @Override
        public void onSyncStart() {
        }

        @Override
        public void onCollectDone(int count) {
            if (examBoxFragment != null) {
                examBoxFragment.updateCollectCount(count);
            }
        }

        @Override
        public void onCollectFailed(int count) {
            if (examBoxFragment != null) {
                examBoxFragment.refreshCollectCount(count);
            }
        }
    };

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_blank);
        examBoxFragment = new ExamBoxFragment();
        // The class name is used as the tag, and replace swaps out anything already placed in the
        // root container.
        getSupportFragmentManager().beginTransaction().replace(R.id.root, examBoxFragment, ExamBoxFragment.class.getName()).commit();
        favErrorReceiver.register(this);
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initValues() {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void initViews() {

    }


    @Override
    protected void releaseResources() {
        favErrorReceiver.unregister(this);
    }

    @Override
    public void onBackPressed() {
        // Fragments pushed onto the back stack are popped one per Back press; the activity
        // finishes only when the stack is empty.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
            overridePendingTransition(R.anim.trans_to_left, R.anim.trans_to_right);
        }
    }
}
