/*
 * Lists the last-paper exam papers of the current subject, with pull-to-refresh and tap-to-open.
 * Each onResume pauses the second task pool from TaskPoolManager and shows a loading indicator. It
 * then either requests papers of type "1" through PaperListTask or, without network, reads rows of
 * type last_paper from the qz_paper table; a failed request also falls back to that table. Every
 * load path shares paperList and adapter: the first load that has rows creates the PaperAdapter
 * and later ones call setPapers. Tapping a row hands the matching PaperInfo to DoQuestionActivity.
 */
package com.obdera.med.exam.bank.box.ui.fragmentt;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.frame.device.NetworkUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.med.exam.bank.R;
import com.obdera.med.exam.bank.app.prefs.AppPrefs;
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

public class LastPaperFragment extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		FreshableListView.OnRefreshListener {
	private ImageView backView;
	private TextView titleView;
	private FreshableListView listView;
	private List<PaperInfo> paperList;
	private PaperAdapter adapter;
	/**
	 * Created on the first pull-to-refresh and reused by every later refresh, while each onResume
	 * load builds its own task.
	 */
	private PaperListTask loader;

	/**
	 * init UI
	 */
	@Override
	public void initView() {
		backView = (ImageView) findViewById(R.id.public_title_left);
		titleView = (TextView) findViewById(R.id.public_title);
		titleView.setText(getString(R.string.last_p));
		listView = (FreshableListView) findViewById(R.id.lv);
		listView.setOnRefreshListener(this);
	}

	@Override
	public void loadData() {

	}

	@Override
	public void onRefresh() {
		// Without network the refresh is completed with false right away, alongside a toast.
		if (NetworkUtil.isNetworkAvailable(appContext)) {
			loadFromNetwork();
		} else {
			ToastUtil.showToast(appContext, "请检查网络");
			listView.onRefreshComplete(false);
		}
	}

	@Override
	public void onResume() {
		// The second pool stays paused while this screen loads its list; each path below resumes
		// it once the load has ended, either directly or through the database task.
		TaskPoolManager.getSecondPool().pause();
		showLoading();
		if (NetworkUtil.isNetworkAvailable(appContext)) {
			loadWithFallback();
		} else {
			loadPapersFromDb();
			// In the offline branch the pool resumes at once, before the database task finishes,
			// and that task's onPostExecute resumes it again.
			TaskPoolManager.getSecondPool().resume();
		}
		super.onResume();
	}

	private void loadFromNetwork() {
		if (loader == null) {
			loader = new PaperListTask(appContext, "1",
					new PaperListTask.PaperListCallback() {
						@Override
						public void onSuccess(PaperInfos papers) {

							// A missing or empty paper list keeps the current rows and only shows
							// a toast; either way the refresh is completed with true.
							if (papers.paper != null && papers.paper.size() > 0) {
								paperList = papers.paper;
								if (adapter == null) {
									adapter = new PaperAdapter(appContext,
											paperList, true);
									listView.setAdapter(adapter);
								} else {
									adapter.setPapers(paperList);
								}
							} else {
								ToastUtil.showToast(appContext, "暂无试卷记录");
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
		PaperListTask task = new PaperListTask(appContext, "1",
				new PaperListTask.PaperListCallback() {
					@Override
					public void onSuccess(PaperInfos papers) {
						// The response list is handed to the adapter as is, with no toast for an
						// empty list, unlike the refresh path.
						paperList = papers.paper;
						if (adapter == null) {
							adapter = new PaperAdapter(appContext, paperList,
									true);
							listView.setAdapter(adapter);
						} else {
							adapter.setPapers(paperList);
						}
						// new Handler() binds to the current thread's looper, so hideLoading runs
						// only after this callback has returned.
						new Handler().post(new Runnable() {
							@Override
							public void run() {
								hideLoading();
							}
						});

						TaskPoolManager.getSecondPool().resume();
					}

					@Override
					public void onError() {
						new Handler().post(new Runnable() {
							@Override
							public void run() {
								hideLoading();
							}
						});
						// A failed request falls back to the cached rows; that task hides the
						// loading view again and resumes the pool.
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
				// Selects rows of the current subject with type last_paper, ordered by paperId
				// ascending.
				String sql = "select * from " + "qz_paper"
						+ " where subjectId=? and type=? order by paperId ASC";
				Cursor cursor = BoxDao.getInstance().rawQuery(
						sql,
						new String[] { AppPrefs.getInstance().getSubject(),
								"last_paper" });
				// A null cursor leaves paperList untouched, so onPostExecute then shows whatever
				// list an earlier load left, or the toast if there is none.
				if (cursor != null) {
					// paperList is replaced from the background thread; zero matching rows give an
					// empty list and the toast below.
					paperList = new ArrayList<PaperInfo>();
					while (cursor.moveToNext()) {
						PaperInfo pi = new PaperInfo();
						// Column indexes are looked up by name for each row; limitMinuteTime and
						// centerID are read as ints, all other fields as strings.
						pi.setSubjectId(cursor.getString(cursor
								.getColumnIndex("subjectId")));
						pi.setPaperId(cursor.getString(cursor
								.getColumnIndex("paperId")));
						pi.setPaperName(cursor.getString(cursor
								.getColumnIndex("paperName")));
						pi.setYear(cursor.getString(cursor.getColumnIndex("year")));
						pi.setDifficultyLevel(cursor.getString(cursor
								.getColumnIndex("difficultyLevel")));
						pi.setStudyTimes(cursor.getString(cursor
								.getColumnIndex("studyTimes")));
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
				// Runs on the main thread, so the adapter and list view can be touched here.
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
		// The click position is shifted down by one, so list position 1 opens paperList index 0.
		openPaper(position - 1);
	}

	/**
	 * open paper with position
	 */
	private void openPaper(int position) {
		// DoQuestionActivity receives the do-question mode, a from_paper origin flag and the
		// selected PaperInfo as a Serializable, and is started through
		// AnswerResultHelper.startActivityFromRight.
		Intent intent = new Intent(getActivity(), DoQuestionActivity.class);
		Bundle b = new Bundle();
		b.putString("model_doquestion", "do_question_mode");
		b.putString("key_from_where_doquestion", "from_paper");
		b.putSerializable("paperInfo", paperList.get(position));
		intent.putExtras(b);
		AnswerResultHelper.startActivityFromRight(intent, getActivity());
	}
}
