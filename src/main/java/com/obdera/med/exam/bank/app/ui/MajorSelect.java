/*
 * Major picker. It lists majors from the local MajorDao; when none are stored and the device is
 * online, it requests them from the network and redraws from the DAO when the request reports
 * back. Picking a row stores the major's id, name and row position in AppPrefs, opens
 * SubjectChooseActivity with CLEAR_TOP, and closes this screen. The title-bar back arrow is shown
 * only when opened with extra type "设置".
 */
package com.obdera.med.exam.bank.app.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.frame.device.NetworkUtil;
import com.obdera.med.exam.bank.R;
import com.obdera.med.exam.bank.app.adapter.MajorSelectAdapter;
import com.obdera.med.exam.bank.app.dao.MajorDao;
import com.obdera.med.exam.bank.app.entity.ExamPaper;
import com.obdera.med.exam.bank.app.prefs.AppPrefs;
import com.obdera.med.exam.bank.app.request.MajorRequest;
import com.obdera.med.exam.bank.app.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择专业: 保存所选专业后进入科目界面. 从设置进入(extra type="设置")时可返回
 */
public class MajorSelect extends AppBaseActivity implements AdapterView.OnItemClickListener,
		MajorRequest.MajorCallback {
	private ListView majorListView;
	private List<ExamPaper> majors;
	private boolean fromSetting;

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_major_select);
	}

	@Override
	protected void initData() {
		fromSetting = "设置".equals(getIntent().getStringExtra("type"));
	}

	@Override
	protected void initListeners() {
		initBaseViews();
		((TextView) findViewById(R.id.public_title)).setText(R.string.major_select_title);
		findViewById(R.id.public_title_left).setVisibility(fromSetting ? View.VISIBLE : View.GONE);
		majorListView = (ListView) findViewById(R.id.lv_major);
		majorListView.setOnItemClickListener(this);
	}

	@Override
	protected void initViews() {
		// showMajors needs majorListView, which initListeners assigns, so that hook has to run
		// before this one.
		showMajors(MajorDao.getInstance().getMajors());
		// 本地没有专业时从网络获取
		if (majors.isEmpty() && NetworkUtil.isConnected(this)) {
			new MajorRequest(this, this).startRequest(null);
		}
	}

	private void showMajors(List<ExamPaper> list) {
		// A null DAO result becomes an empty list, so isEmpty() and get() never run on null.
		majors = list != null ? list : new ArrayList<ExamPaper>();
		majorListView.setAdapter(new MajorSelectAdapter(this, majors));
	}

	@Override
	public void onMajorsLoaded(List<ExamPaper> list) {
		// The list passed in is ignored, and the screen reads the majors from the DAO again.
		showMajors(MajorDao.getInstance().getMajors());
	}

	@Override
	public void onError() {
		// Shows a warning toast only; the list keeps what it showed before.
		CommonUtils.showToastRes(this, R.drawable.tips_warning, R.string.please_online_fault);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ExamPaper major = majors.get(position);
		AppPrefs prefs = AppPrefs.getInstance2();
		prefs.setMajorId(major.getMajorId());
		prefs.setMajorName(major.getMajorName());
		// The saved position is the row index, so picking the third row stores 2.
		prefs.setMajorPosition(position);
		// 从设置进入时科目界面已在栈中, 清掉其上的界面后按新专业重建
		Intent intent = new Intent(this, SubjectChooseActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		// Finishing removes the picker from the back stack, so back from the subject screen does
		// not return here.
		finish();
	}
}
