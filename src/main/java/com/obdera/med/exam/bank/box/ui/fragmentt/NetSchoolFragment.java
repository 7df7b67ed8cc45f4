/*
 * Lists the net-school exam papers of the current subject with pull-to-refresh. It either requests
 * papers of type "2" through PaperListTask or reads rows of type net_paper from the qz_paper
 * table. onResume pauses the second task pool, shows a loading indicator and picks the source: the
 * network only when it is available and CommonUtils.checkWifi returns false, otherwise the
 * database. A failed request also falls back to the database. paperList and adapter are shared by
 * all load paths, and a tapped row opens DoQuestionActivity with its PaperInfo.
 */
package com.obdera.med.exam.bank.box.ui.fragmentt;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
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
import com.obdera.med.exam.bank.box.adapter.PaperAdapter;
import com.obdera.med.exam.bank.box.db.BoxDao;
import com.obdera.med.exam.bank.box.entity.PaperInfo;
import com.obdera.med.exam.bank.box.entity.PaperInfos;
import com.obdera.med.exam.bank.box.task.PaperListTask;
import com.obdera.med.exam.bank.box.task.download.TaskPoolManager;
import com.obdera.med.exam.bank.box.ui.BaseFragment;
import com.obdera.med.exam.bank.exam.util.AnswerResultHelper;
import com.obdera.med.exam.bank.exam.ui.DoQuestionActivity;
import com.obdera.med.exam.bank.widget.FreshableListView;

import java.util.ArrayList;
import java.util.List;

public class NetSchoolFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, FreshableListView.OnRefreshListener {
	private ImageView backView;
	private TextView titleView;
	private FreshableListView listView;
	private List<PaperInfo> paperList;
	private PaperAdapter adapter;
	/**
	 * Built once on the first refresh and reused for every later one.
	 */
	private PaperListTask loader;

	/**
	 * init UI
	 */
	@Override
	public void initView() {
		backView = (ImageView) findViewById(R.id.public_title_left);
		titleView = (TextView) findViewById(R.id.public_title);
		titleView.setText(getString(R.string.net_p));
		listView = (FreshableListView) findViewById(R.id.lv);
		listView.setOnRefreshListener(this);
	}

	@Override
	public void loadData() {
	}

	@Override
	public void onRefresh() {
		// A refresh only goes to the network when it is available and checkWifi returns false;
		// otherwise it completes with false and, unlike the last-paper screen, shows no toast.
		if (NetworkUtil.isNetworkAvailable(appContext)
				&& !CommonUtils.checkWifi(appContext, true)) {
			loadFromNetwork();
		} else {
			listView.onRefreshComplete(false);
		}
	}

	@Override
	public void onResume() {
		showLoading();
		TaskPoolManager.getSecondPool().pause();
		if (NetworkUtil.isNetworkAvailable(appContext)) {
			// With network but checkWifi returning true, the cached table is used instead of a
			// request, which is the same gate onRefresh applies.
			if (CommonUtils.checkWifi(appContext, true)) {
				loadPapersFromDb();
			} else {
				loadWithFallback();
			}
		} else {
			loadPapersFromDb();
		}
		super.onResume();
	}

	private void loadFromNetwork() {
		if (loader == null) {
			loader = new PaperListTask(appContext, "2",
					new PaperListTask.PaperListCallback() {
						@Override
						public void onSuccess(PaperInfos papers) {
							// The response is applied with no check for an empty list, and on
							// success the refresh always completes with true.
							paperList = papers.paper;
							if (adapter == null) {
								adapter = new PaperAdapter(appContext,
										paperList, true);
								listView.setAdapter(adapter);
							} else {
								adapter.setPapers(paperList);
							}
							listView.onRefreshComplete(true);
						}

						@Override
						public void onError() {
							listView.onRefreshComplete(false);
						}
					});
		}
		loader.startRequest(null);
	}

	private void loadWithFallback() {
		PaperListTask task = new PaperListTask(appContext, "2",
				new PaperListTask.PaperListCallback() {
					@Override
					public void onSuccess(PaperInfos papers) {
						// Here the pool is resumed before the list is bound, whereas the database
						// path resumes it in onPostExecute.
						TaskPoolManager.getSecondPool().resume();
						if (papers.paper != null && papers.paper.size() > 0) {
							paperList = papers.paper;
							// Every successful load replaces any existing adapter with a fresh one
							// built with false as its third argument, while the other paths pass
							// true and reuse the adapter.
							adapter = new PaperAdapter(appContext, paperList,
									false);
							listView.setAdapter(adapter);
						} else {
							ToastUtil.showToast(appContext, "暂无试卷记录");
						}
						hideLoading();
					}

					@Override
					public void onError() {
						// The database fallback hides the loading view and resumes the pool once
						// its rows are bound.
						loadPapersFromDb();
					}

				});
		task.startRequest(null);
	}

	/**
	 * Load papers from db
	 */
	private void loadPapersFromDb() {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				// Same query as the last-paper screen but with type net_paper and no ORDER BY, so
				// row order is whatever SQLite returns.
				String sql = "select * from "
						+ "qz_paper"
						+ " where subjectId=? and type=?";
				Cursor cursor = BoxDao.getInstance().rawQuery(
						sql,
						new String[] { AppPrefs.getInstance().getSubject(),
								"net_paper" });
				// A null cursor keeps the previous paperList; zero rows give an empty list and the
				// toast in onPostExecute.
				if (cursor != null) {
					paperList = new ArrayList<PaperInfo>();
					while (cursor.moveToNext()) {
						PaperInfo pi = new PaperInfo();
						pi.setSubjectId(cursor.getString(cursor
								.getColumnIndex("subjectId")));
						pi.setPaperId(cursor.getString(cursor
								.getColumnIndex("paperId")));
						pi.setPaperName(cursor.getString(cursor
								.getColumnIndex("paperName")));
						pi.setYear(cursor.getString(cursor.getColumnIndex("year")));
						pi.setStudyTimes(cursor.getString(cursor
								.getColumnIndex("studyTimes")));
						pi.setDifficultyLevel(cursor.getString(cursor
								.getColumnIndex("difficultyLevel")));
						pi.setLimitMinuteTime(cursor.getInt(cursor
								.getColumnIndex("limitMinuteTime")));
						pi.setAllScore(cursor.getString(cursor
								.getColumnIndex("allScore")));
						pi.setCenterID(cursor.getInt(cursor
								.getColumnIndex("centerID")));
						paperList.add(pi);
					}
					cursor.close();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// Runs on the main thread: resumes the paused pool, then binds or updates the list
				// before hiding the loading view.
				TaskPoolManager.getSecondPool().resume();
				if (paperList != null && paperList.size() > 0) {
					if (adapter == null) {
						adapter = new PaperAdapter(appContext, paperList, true);
						listView.setAdapter(adapter);
					} else {
						adapter.setPapers(paperList);
					}
				} else {
					ToastUtil.showToast(appContext, "暂无试卷记录");
				}
				hideLoading();
				super.onPostExecute(result);
			}

		}.execute();
	}

	@Override
	public View createView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.fragment_paper, null);
	}

	@Override
	public void releaseResources() {

	}

	@Override
	public void initData() {
		backView.setOnClickListener(this);
		listView.setOnItemClickListener(this);

	}

	@Override
	public void onClick(View v) {
		getSupportFragmentManager().popBackStack();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(getActivity(), DoQuestionActivity.class);
		Bundle b = new Bundle();
		b.putString("model_doquestion", "do_question_mode");
		b.putString("key_from_where_doquestion", "from_paper");
		// Click position 1 maps to paperList index 0, so the PaperInfo at position - 1 is sent
		// along with the do-question mode and the from_paper origin.
		b.putSerializable("paperInfo", paperList.get(position - 1));
		intent.putExtras(b);
		AnswerResultHelper.startActivityFromRight(intent, getActivity());
	}
}
