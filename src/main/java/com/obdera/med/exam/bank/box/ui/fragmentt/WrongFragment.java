/*
 * Shows the current user's wrong-question chapters for the current subject in an expandable,
 * pull-to-refresh list. initView wires the title and list, initData hooks the back button, and
 * loadData shows a loading indicator before querying. Both the initial load and a pull-to-refresh
 * run the database query on TaskPoolManager's second pool, then hop to the UI thread to apply the
 * result. The adapter is created by the first non-empty result and reused after that. The back
 * button pops the fragment back stack.
 */
package com.obdera.med.exam.bank.box.ui.fragmentt;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.frame.widget.ToastUtil;
import com.obdera.med.exam.bank.R;
import com.obdera.med.exam.bank.app.prefs.AppPrefs;
import com.obdera.med.exam.bank.box.adapter.ChapterListAdapter;
import com.obdera.med.exam.bank.box.db.BoxDao;
import com.obdera.med.exam.bank.box.task.download.TaskPoolManager;
import com.obdera.med.exam.bank.box.ui.BaseFragment;
import com.obdera.med.exam.bank.widget.FreshableExpandListView;

import java.util.List;

public class WrongFragment extends BaseFragment implements View.OnClickListener, FreshableExpandListView.OnFreshListener {

    private ImageView backButton;
    private TextView titleView;
    private FreshableExpandListView listView;

    private ChapterListAdapter adapter;
    private static final int REQUEST_CODE  = 257;

    @Override
    public void initView() {
        backButton = (ImageView) findViewById(R.id.public_title_left);
        titleView = (TextView) findViewById(R.id.public_title);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(getString(R.string.wrong_title));

        this.listView = (FreshableExpandListView) findViewById(R.id.xlv);

        this.listView.setOnFreshListener(this);

        // Collapses an already expanded group here and returns false, so the list's own
        // group-click handling still runs afterwards.
        this.listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                if (parent.isGroupExpanded(groupPosition)) {
                    parent.collapseGroup(groupPosition);
                }
                return false;
            }
        });

        // Only one group stays expanded at a time
        this.listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Groups can only be expanded once setAdapter has run, so adapter is set whenever
                // this loop executes.
                for (int i = 0; i < adapter.getGroupCount(); i++) {
                    if (i == groupPosition){ continue; }
                    listView.collapseGroup(i);
                }
            }
        });

    }

    @Override
    public void initData() {
        backButton.setOnClickListener(this);
    }

    @Override
    public void loadData() {
        showLoading();
        loadWrongList();

    }

    /**
     * The query takes the user uid, the subject and the "error_ques" key from AppPrefs. Its result
     * is applied inside runOnUiThread because views and the adapter may only be touched on the UI
     * thread.
     */
    private void loadWrongList(){
        TaskPoolManager.getSecondPool().execute(new Runnable() {
            @Override
            public void run() {

                final List list = BoxDao.getInstance().queryChapterInfos( AppPrefs.getInstance2().getUserUid(), AppPrefs.getInstance2().getSubject(), "error_ques");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        if (list != null && list.size() > 0) {
                            // The first non-empty result creates and attaches the adapter; later
                            // results replace its chapters, so the list keeps one adapter.
                            if (adapter == null) {
                                adapter = new ChapterListAdapter(activity, "1", list);
                                listView.setAdapter(adapter);
                            } else {
                                adapter.setChapters(list);
                            }
                        }else {
                            // A null or empty result wipes any chapters already shown and toasts
                            // that there are no wrong-question records. Before any adapter exists,
                            // only the toast appears.
                            if(adapter != null){
                                adapter.clearData();
                            }
                            ToastUtil.showToast(appContext, "暂无错题记录");
                        }
                    }
                });

            }
        });
    }


    /**
     * Same query and UI update as loadWrongList, but it never shows or hides the loading
     * indicator, because the list's own refresh header covers that.
     */
    private void refreshWrongList(){
        TaskPoolManager.getSecondPool().execute(new Runnable() {
            @Override
            public void run() {
                final List list = BoxDao.getInstance().queryChapterInfos( AppPrefs.getInstance2().getUserUid(), AppPrefs.getInstance2().getSubject(), "error_ques");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (list != null && list.size() > 0) {
                            if (adapter == null) {
                                adapter = new ChapterListAdapter(activity, "1", list);
                                listView.setAdapter(adapter);
                            } else {
                                adapter.setChapters(list);
                            }
                        }else {
                            if(adapter != null){
                                adapter.clearData();
                            }
                            ToastUtil.showToast(appContext, "暂无错题记录");
                        }
                    }
                });

            }
        });
    }

    @Override
    public void onRefresh() {
        refreshWrongList();
        // finishRefresh is called as soon as the query is queued, not when it completes, so the
        // refresh header ends independently of when the new data arrives.
        listView.finishRefresh(800, true);
    }

    @Override
    public View createView(LayoutInflater layoutInflater) {
        // The inflated layout must contain public_title_left, public_title and xlv, since initView
        // looks up all three by id.
        return layoutInflater.inflate(R.layout.fragment_my_collect, null);
    }

    @Override
    public void releaseResources() {

    }

    @Override
    public void onClick(View v) {
        // The back button is the only view registered with this listener, so any click pops the
        // back stack.
        getSupportFragmentManager().popBackStack();
    }
}
