/*
 * Shows the current user's favourite questions, grouped by chapter, in an expandable list with
 * pull-to-refresh. onLoadData and onRefresh run the same BoxDao query for the stored user id, the
 * subject and the "collect_ques" key on the second TaskPoolManager pool. They then switch to the
 * UI thread to create, update or clear the shared ChapterListAdapter. Two listeners keep at most
 * one group open at a time: one collapses an expanded group when it is clicked, the other
 * collapses every other group when one expands.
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

/**
 * 我的收藏
 */
public class ColectFragment extends BaseFragment implements View.OnClickListener,
		FreshableExpandListView.OnFreshListener {

	private ImageView titleLeftView;
	private TextView titleView;
	private FreshableExpandListView listView;
	private static final int REQUEST_CODE = 0x201;
	private ChapterListAdapter adapter;


	@Override
	public void initView() {
		titleLeftView = (ImageView) findViewById(R.id.public_title_left);
		titleView = (TextView) findViewById(R.id.public_title);// 标题栏
		titleView.setText(getString(R.string.collect_title));
		listView = (FreshableExpandListView) findViewById(R.id.xlv);
		listView.setOnFreshListener(this);
		// Collapses the clicked group if it is open, then returns false so the list's own
		// group-click handling still runs.
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				if (parent.isGroupExpanded(groupPosition)) {
					parent.collapseGroup(groupPosition);
				}
				return false;
			}
		});
		/** 展开节点监听 */
		listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				// Reading adapter here is safe because groups can only expand once the query
				// callback has set an adapter on the list.
				for (int i = 0; i < adapter.getGroupCount(); i++) {
					if (i != groupPosition) {
						listView.collapseGroup(i);
					}
				}
			}
		});

	}

	/**
	 * 刷新列表数据
	 */
	@Override
	public void onRefresh() {
		// beginTask is called before execute, and the worker calls endTask once the query returns,
		// so the pool's task count stays balanced even when the result is empty.
		TaskPoolManager.getSecondPool().beginTask();
		TaskPoolManager.getSecondPool().execute(new Runnable() {
			@Override
			public void run() {
				// Runs on the pool thread; the raw List is passed straight to the adapter.
				final List collectList = BoxDao.getInstance().queryChapterInfos(
						AppPrefs.getInstance2().getUserUid(),
						AppPrefs.getInstance2().getSubject(), "collect_ques");
				TaskPoolManager.getSecondPool().endTask();
				// Adapter and view changes are posted to the UI thread because the query finished
				// on a pool thread.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (collectList != null && collectList.size() > 0) {
							if (adapter == null) {
								adapter = new ChapterListAdapter(activity,
										"2", collectList);
								listView.setAdapter(adapter);
							} else {
								adapter.setChapters(collectList);
							}
						} else {
							if (adapter != null) {
								adapter.clearData();
							}
							// With no favourites, old rows are cleared first, so deleting the last
							// favourite and refreshing leaves an empty list plus the toast.
							ToastUtil.show(appContext, "暂无收藏");
						}

					}
				});

			}
		});
		// Called right after the task is submitted, so the refresh indicator ends on its own
		// schedule without waiting for the query.
		listView.finishRefresh(800, true);
	}

	@Override
	public void initData() {
		// Set in initData, which relies on initView having already found titleLeftView.
		titleLeftView.setOnClickListener(this);
	}

	@Override
	public void loadData() {

	}

	@Override
	public View createView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.fragment_my_collect, null);
	}

	@Override
	public void releaseResources() {

	}

	@Override
	public void onClick(View v) {
		// The view is ignored: the only view given this listener is the title's left image, and
		// clicking it pops the back stack.
		getSupportFragmentManager().popBackStack();
	}

	/**
	 * Same query as onRefresh, but hideLoading also runs. An empty result clears old rows and
	 * shows a "no favourites" toast instead of leaving stale data.
	 */
	@Override
	public void onLoadData() {
		TaskPoolManager.getSecondPool().beginTask();
		TaskPoolManager.getSecondPool().execute(new Runnable() {
			@Override
			public void run() {
				final List collectList = BoxDao.getInstance().queryChapterInfos(
						AppPrefs.getInstance2().getUserUid(),
						AppPrefs.getInstance2().getSubject(), "collect_ques");
				TaskPoolManager.getSecondPool().endTask();
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The loading indicator is hidden before branching, so it clears whether
						// or not any favourites were found.
						hideLoading();
						if (collectList != null && collectList.size() > 0) {
							if (adapter == null) {
								adapter = new ChapterListAdapter(activity,
										"2", collectList);
								listView.setAdapter(adapter);
							} else {
								adapter.setChapters(collectList);
							}
						} else {
							if (adapter != null) {
								adapter.clearData();
							}
							ToastUtil.show(appContext, "暂无收藏");
						}

					}
				});

			}
		});
		// Runs as soon as the query is queued, before any result arrives.
		super.onLoadData();
	}
}
