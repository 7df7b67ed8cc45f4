/*
 * Lists a user's answer-sheet history in a pull-to-refresh list. loadData goes to the server when
 * a network is available and checkWifi returns false, adding records stored with the "offline"
 * sync state; otherwise it reads the local database on a background pool. Pull-to-refresh reloads
 * rows 0–50 and resets paging, and load-more fetches the next 50-row window through a reused task
 * and merges it in. Every path fills one shared HistoryAdapter, created on the first result and
 * later replaced or extended. Tapping a row opens AnswerResultActivity with that record's ids.
 */
package com.obdera.med.exam.bank.box.ui.fragmentt;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.frame.device.NetworkUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.med.exam.bank.R;
import com.obdera.med.exam.bank.app.prefs.AppPrefs;
import com.obdera.med.exam.bank.app.utils.CommonUtils;
import com.obdera.med.exam.bank.box.adapter.HistoryAdapter;
import com.obdera.med.exam.bank.box.db.BoxDao;
import com.obdera.med.exam.bank.box.entity.HisAnswerBean;
import com.obdera.med.exam.bank.box.entity.HisInfo;
import com.obdera.med.exam.bank.box.task.HistoryPaperTask;
import com.obdera.med.exam.bank.box.task.download.TaskPoolManager;
import com.obdera.med.exam.bank.box.ui.BaseFragment;
import com.obdera.med.exam.bank.exam.ui.AnswerResultActivity;
import com.obdera.med.exam.bank.widget.FreshableListView;

import java.util.List;

/**
 * 历史记录
 * 
 */
public class HisFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
		FreshableListView.OnRefreshListener, FreshableListView.OnLoadListener {

	private ImageView backButton;
	private TextView tvTitle;
	private FreshableListView listView;
	private HistoryAdapter adapter;
	private HistoryPaperTask refreshTask;
	private HistoryPaperTask answerTask;

	/**
	 * Row window for the next load-more. Because the first page covers 0–50, the next is 50–100,
	 * and each successful load moves both ends by 50 (100–150, then 150–200); a refresh resets
	 * them.
	 */
	private int pageStart = 50;
	private int pageEnd = 100;

	@Override
	public void initView() {
		backButton = (ImageView) findViewById(R.id.public_title_left);
		tvTitle = (TextView) findViewById(R.id.public_title);
		tvTitle.setText(getString(R.string.his_title));
		listView = (FreshableListView) findViewById(R.id.lv);
		listView.setOnRefreshListener(this);
		listView.setOnLoadListener(this);
		listView.setCanLoadMore(true);
	}

	@Override
	public void initData() {
		backButton.setOnClickListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void loadData() {
		// The loading indicator is shown only on the server path; loadOfflineHistory hides it on
		// both success and error.
		if (NetworkUtil.isNetworkAvailable(appContext) && !CommonUtils.checkWifi(appContext, true)) {
			showLoading();
			loadOfflineHistory();
		} else {
			loadLocalHistory();
		}
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// Unlike loadData, this passes false to checkWifi; when the check blocks, the refresh
		// header is closed as failed.
		if (NetworkUtil.isNetworkAvailable(appContext) && !CommonUtils.checkWifi(appContext, false)) {
			loadFirstPage();
		} else {
			ToastUtil.showToast(appContext, "请检查网络");
			listView.onRefreshComplete(false);
		}
	}

	/**
	 * 上拉加载
	 */
	@Override
	public void onLoadMore() {
		if (NetworkUtil.isNetworkAvailable(appContext)) {
			loadNextPage();
		} else {
			// Without a network, load-more stays off until a successful refresh turns it back on.
			listView.setCanLoadMore(false);
		}
	}

	private void loadLocalHistory() {
		// Local history is loaded in one piece, so paging is turned off.
		listView.setCanLoadMore(false);
		TaskPoolManager.getSecondPool().execute(new Runnable() {
			@Override
			public void run() {
				final List<HisInfo> records = BoxDao.getInstance().queryHistory(AppPrefs.getInstance2().getUid(),
						AppPrefs.getInstance2().getSubject());
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// A null or empty query result only shows a toast and leaves any existing
						// adapter contents in place.
						if (records != null && records.size() > 0) {
							if (adapter == null) {
								adapter = new HistoryAdapter(appContext, records);
								listView.setAdapter(adapter);
							} else {
								adapter.setRecords(records);
							}
						} else {
							ToastUtil.showToast(appContext, "暂无答卷记录");
						}
					}
				});
			}
		});
	}

	private void loadNextPage() {
		if (answerTask == null) {
			answerTask = new HistoryPaperTask(appContext, new HistoryPaperTask.HistoryCallback() {
				@Override
				public void onSuccess(HisAnswerBean hisAnswerBean) {
					// A null list marks the end of the data: load-more is closed and turned off.
					if (hisAnswerBean.historyPaperList == null) {
						listView.onLoadMoreComplete();
						listView.setCanLoadMore(false);
						ToastUtil.showToast(appContext, "没有更多数据!");
						return;
					}
					if (adapter == null) {
						adapter = new HistoryAdapter(appContext, hisAnswerBean.historyPaperList);
						listView.setAdapter(adapter);
					} else {
						adapter.mergeRecords(hisAnswerBean.historyPaperList);
					}

					listView.onLoadMoreComplete();

					// A page with fewer than 50 rows is treated as the last one; for example, 30
					// rows turns load-more off, although the window still advances.
					if (hisAnswerBean.historyPaperList.size() < 50) {
						listView.setCanLoadMore(false);
						ToastUtil.showToast(appContext, "没有更多数据!");
					}

					pageStart += 50;
					pageEnd += 50;
				}

				@Override
				public void onError() {
					ToastUtil.showToast(appContext, "获取数据失败");
					listView.onLoadMoreComplete();
				}
			});
		}

		// The task is reused, so its range must be set before each start to pick up the advanced
		// window.
		answerTask.setRowRange(pageStart, pageEnd);
		answerTask.startRequest(null);
	}

	private void loadFirstPage() {
		if (refreshTask == null) {
			refreshTask = new HistoryPaperTask(appContext, new HistoryPaperTask.HistoryCallback() {
				@Override
				public void onSuccess(final HisAnswerBean hisAnswerBean) {
					if (adapter == null) {
						adapter = new HistoryAdapter(appContext, hisAnswerBean.historyPaperList);
						listView.setAdapter(adapter);
					} else {
						// A refresh replaces the list contents instead of merging, and paging
						// starts again after the first 50 rows.
						adapter.setRecords(hisAnswerBean.historyPaperList);
					}
					listView.setCanLoadMore(true);

					pageStart = 50;
					pageEnd = 100;
					listView.onRefreshComplete(true);
				}

				@Override
				public void onError() {
					ToastUtil.showToast(appContext, "获取数据失败");
					listView.onRefreshComplete(false);
				}
			});
		}

		refreshTask.setRowRange(0, 50);
		refreshTask.startRequest(null);
	}

	private void loadOfflineHistory() {
		new HistoryPaperTask(appContext, new HistoryPaperTask.HistoryCallback() {
			@Override
			public void onSuccess(HisAnswerBean hisAnswerBean) {
				// The second task pool is paused while offline records are read and resumed right
				// after.
				TaskPoolManager.getSecondPool().pause();
				List<HisInfo> offInfos = BoxDao.getInstance().queryHistoryBySyncState(AppPrefs.getInstance2().getUid(),
						AppPrefs.getInstance2().getSubject(), "offline");
				TaskPoolManager.getSecondPool().resume();
				// Server records come first with offline ones appended; if the server has none,
				// the offline records are shown alone; if both are empty, a toast is shown.
				if (hisAnswerBean.historyPaperList != null && hisAnswerBean.historyPaperList.size() > 0) {
					if (offInfos != null && offInfos.size() > 0) {
						hisAnswerBean.historyPaperList.addAll(offInfos);
					}
					if (adapter == null) {
						adapter = new HistoryAdapter(appContext, hisAnswerBean.historyPaperList);
						listView.setAdapter(adapter);
					} else {
						adapter.setRecords(hisAnswerBean.historyPaperList);
					}

				} else if (offInfos != null && offInfos.size() > 0
						&& (hisAnswerBean.historyPaperList == null || hisAnswerBean.historyPaperList.size() == 0)) {
					if (adapter == null) {
						adapter = new HistoryAdapter(appContext, offInfos);
						listView.setAdapter(adapter);
					} else {
						adapter.setRecords(offInfos);
					}
				} else {
					ToastUtil.showToast(appContext, "暂无答卷记录");
				}
				hideLoading();
			}

			@Override
			public void onError() {
				hideLoading();
				ToastUtil.showToast(appContext, "获取同步记录失败");
				listView.onRefreshComplete(false);
				// After a failed server request the screen falls back to the local database.
				loadLocalHistory();
			}
		}).startRequest(null);
	}

	@Override
	public View createView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.fragment_paper, null);
	}

	@Override
	public void releaseResources() {

	}

	@Override
	public void onClick(View v) {
		// The back button is the only view that registers this listener, so any click pops the
		// fragment.
		getSupportFragmentManager().popBackStack();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list position is shifted down by one before indexing the adapter's records, and a
		// null result means the tap is ignored.
		HisInfo hisInfo = adapter.getRecordSafe(position - 1);
		if (hisInfo != null) {
			Intent intent = new Intent(getActivity(), AnswerResultActivity.class);
			intent.putExtra("isHistory", true);
			intent.putExtra("examTime", hisInfo.createTime);
			intent.putExtra("paperScoreID", "" + hisInfo.paperScoreID);
			intent.putExtra("paperID", "" + hisInfo.paperViewID);
			intent.putExtra("isPaper", true);
			getActivity().startActivity(intent);
		}
	}
}
