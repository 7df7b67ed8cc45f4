/*
 * Shows the list of mistake records for one question, whose id comes from the questionId extra.
 * Records stored locally are loaded from MistakeRecordDao and shown first. If the network is up, a
 * QuestionErrorTask then fetches the server's records and calls back onErrorsLoaded. That callback
 * drops duplicates by create time, swaps the list into the shared adapter and stores the records
 * locally. The loading indicator started in initViews is hidden at once when offline, or when the
 * callback arrives. Leaving the screen returns to DoQuestionActivity.
 */
package com.obdera.med.exam.bank.exam.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.analysis.util.NetworkUtils;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.med.exam.bank.R;
import com.obdera.med.exam.bank.app.ui.AppBaseActivity;
import com.obdera.med.exam.bank.exam.adapter.ErrorRecordAdapter;
import com.obdera.med.exam.bank.exam.data.MistakeRecordDao;
import com.obdera.med.exam.bank.exam.model.QuesProgress;
import com.obdera.med.exam.bank.exam.task.QuestionErrorTask;

import java.util.ArrayList;

/**
 * 错误记录列表
 * 
 */
public class QuestionErrorRecordActivity extends AppBaseActivity implements
		QuestionErrorTask.ErrorListener {
	private ListView errorListView;
	/**
	 * Created by whichever load, local or remote, first has records; later loads only swap its
	 * records.
	 */
	private ErrorRecordAdapter adapter;
	private String questionId;
	private MistakeRecordDao manager;
	private ArrayList<QuesProgress> errorList;
	private TextView titleView;
	private ImageView backButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initLayout() {
		super.initLayout();
		setContentView(R.layout.activity_error_record);
	}

	@Override
	protected void initData() {
		super.initData();
		// Null when the extra is absent; it is passed as is to both the local query and the remote
		// task.
		questionId = getIntent().getStringExtra("questionId");
		manager = new MistakeRecordDao(activity);
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		titleView = (TextView) findViewById(R.id.public_title);
		backButton = (ImageView) findViewById(R.id.public_title_left);
		initTitle();
		errorListView = (ListView) findViewById(R.id.lv_error_list);
	}

	private void initTitle() {
		titleView.setText("出错记录");
		titleView.setVisibility(View.VISIBLE);
		backButton.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initValues() {
		super.initValues();
		// backButton is bound in initListeners, so that hook must have run before this one.
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void initViews() {
		super.initViews();
		// Local records are shown right away; the remote request may replace them when its
		// callback arrives.
		showLoading();
		loadLocalRecords();
		loadRemoteRecords();
	}

	// 请求远程记录
	private void loadRemoteRecords() {
		if (NetworkUtils.isNetworkAvailable(activity)) {
			new QuestionErrorTask(activity, questionId, this).startRequest(null);
		} else {
			hideLoading();
		}
	}

	// 查询并显示本地记录
	private void loadLocalRecords() {
		errorList = manager.queryRecords(questionId);
		// A null or empty local result leaves the list view as it was, still without an adapter.
		if (errorList != null && !errorList.isEmpty()) {
			if (adapter == null) {
				adapter = new ErrorRecordAdapter(activity, errorList);
				errorListView.setAdapter(adapter);
			} else {
				adapter.setRecords(errorList);
			}
		}
	}

	@Override
	public void onErrorsLoaded(String flag, ArrayList<QuesProgress> errors,
			String msg) {
		// Only flag "1" counts as success; any other flag, including null, shows the server
		// message. A success with no records keeps the local list on screen.
		if (flag != null && "1".equals(flag)) {
			if (errors != null && !errors.isEmpty()) {
				errorList = removeDuplicateRecords(errors); // 去除重复项
				if (adapter == null) {
					adapter = new ErrorRecordAdapter(activity, errorList);
					errorListView.setAdapter(adapter);
				} else {
					adapter.setRecords(errorList);
				}
				// errors was trimmed in place by removeDuplicateRecords, so the deduplicated list
				// is what gets saved.
				manager.saveRecordsAsync(errors);
			}
		} else {
			ToastUtil.showToast(activity, msg);
		}
		hideLoading();
	}

	// 去除重复项
	private ArrayList removeDuplicateRecords(ArrayList<QuesProgress> errors) {
		// Keeps the first record for each create time; j-- re-checks the element that shifted into
		// the removed slot.
		for (int i = 0; i < errors.size() - 1; i++) {
			for (int j = i + 1; j < errors.size(); j++) {
				if (errors.get(i).getCreateTime()
						.equals(errors.get(j).getCreateTime())) {
					// Example with create times t1, t2, t1, t1: with i at 0 the third element is
					// removed, j steps back to 2 to catch the fourth, and the list ends as t1, t2.
					errors.remove(j);
					j--;
				}
			}
		}
		return errors;
	}

	@Override
	public void finish() {
		super.finish();
		// CLEAR_TOP with SINGLE_TOP brings an existing DoQuestionActivity to the front and closes
		// anything above it, instead of stacking a new copy.
		Intent intent = new Intent(this, DoQuestionActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		// Slides the returning screen in from the left and this one out to the right.
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}
}
