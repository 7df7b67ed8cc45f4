/*
 * Shows a learning report for the current subject: a cached report from preferences is drawn
 * first, and then, when the network is up, a fresh report is requested and drawn over it through
 * the same showReport. showReport formats the total score and looks up an honor record in BoxDao
 * from the scaled score, falling back to HonorTask and a second lookup. It fills the score,
 * mastery circle, score-history chart and per-question-type timing views, and stores the score in
 * AppPrefs. The rank icon opens HonorInfoFragment on the back stack, which back presses pop before
 * the activity finishes.
 */
package com.obdera.med.exam.bank.box.ui;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdera.analysis.util.NetworkUtils;
import com.obdera.frame.device.StringUtils;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.med.exam.bank.R;
import com.obdera.med.exam.bank.app.prefs.AppPrefs;
import com.obdera.med.exam.bank.app.utils.CommonUtils;
import com.obdera.med.exam.bank.box.db.BoxDao;
import com.obdera.med.exam.bank.box.entity.HornorBean;
import com.obdera.med.exam.bank.box.entity.HornorInfo;
import com.obdera.med.exam.bank.box.entity.LearnReportInfo;
import com.obdera.med.exam.bank.box.task.HonorTask;
import com.obdera.med.exam.bank.box.task.LearnReportTask;
import com.obdera.med.exam.bank.box.ui.fragmentt.HonorInfoFragment;
import com.obdera.med.exam.bank.box.view.CircleView;
import com.obdera.med.exam.bank.box.view.LineVarView;
import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.LinkedHashMap;
import java.util.Locale;

/**
 * 学习报告
 */
public class LearnReportActivity extends MyBaseActivity {
	private ImageView ivRank;
	private TextView tvHead;
	private TextView tvScore;
	private TextView tvScoreChange;
	private TextView tvScoreRank;
	private CircleView circleView;
	private TextView master;
	private TextView baseMaster;
	private TextView noMaster;
	private TextView noTrain;
	private TextView sumRight;
	private TextView sumTime;
	private TextView sinAvg;
	private TextView mulAvg;
	private TextView judgAvg;
	private LineVarView lineView;
	private TextView tvFromDays;
	/** 用户id */
	private String userId;
	private ImageButton ibClose;
	private TextView tvHonorInfo;
	private TextView tvHole;

	@Override
	protected void initLayout() {
		this.setContentView(R.layout.act_learn_report);
	}

	@Override
	protected void initData() {
		// The subject from AppPrefs serves as userId and keys the report cache, so it must be set
		// before initViews calls loadLocalReport.
		userId = AppPrefs.getInstance2().getSubject();
	}

	@Override
	protected void initViews() {
		ivRank = (ImageView) findViewById(R.id.iv_rank);
		tvHead = (TextView) findViewById(R.id.tv_head);
		tvHonorInfo = (TextView) findViewById(R.id.tv_honorInfo);
		tvScore = (TextView) findViewById(R.id.tv_score);
		tvHole = (TextView) findViewById(R.id.tv_hole);
		tvScoreChange = (TextView) findViewById(R.id.tv_score_change);
		tvScoreRank = (TextView) findViewById(R.id.tv_score_rank);
		lineView = (LineVarView) findViewById(R.id.line);
		ibClose = (ImageButton) findViewById(R.id.ib_close);
		tvFromDays = (TextView) findViewById(R.id.tv_from_days);
		circleView = (CircleView) findViewById(R.id.circle);
		master = (TextView) findViewById(R.id.master);
		baseMaster = (TextView) findViewById(R.id.base_master);
		noMaster = (TextView) findViewById(R.id.no_master);
		noTrain = (TextView) findViewById(R.id.no_train);
		sumRight = (TextView) findViewById(R.id.sum_right);
		sumTime = (TextView) findViewById(R.id.sum_time);
		sinAvg = (TextView) findViewById(R.id.sin_avg);
		mulAvg = (TextView) findViewById(R.id.mul_avg);
		judgAvg = (TextView) findViewById(R.id.jug_avg);
		// Both listeners route to onClick below, which switches on the view id.
		ivRank.setOnClickListener(this);
		ibClose.setOnClickListener(this);

		// 加载本地缓存分析数据
		loadLocalReport(userId);

		// The cached report is drawn before any network call, so the screen has data at once; when
		// the network is up, requestReport redraws it with the server result.
		if (NetworkUtils.isNetworkAvailable(this)) {
			showLoading();
			// 请求分析数据
			requestReport();
		}
	}

	/**
	 * 加载本地缓存分析数据
	 * 
	 * @param userId
	 *            用户id
	 */
	private void loadLocalReport(String userId) {
		// The cache key is "learnReport" plus the subject id, e.g. subject "12" reads
		// "learnReport12"; the empty default means nothing is cached and nothing is drawn.
		String reportJson = AppPrefs.getInstance2().getLearnReportCache(
				"learnReport" + userId, "");
		if (!StringUtils.isEmpty(reportJson)) {
			Gson gson = new Gson();
			LearnReportInfo learnReport = gson.fromJson(reportJson,
					LearnReportInfo.class);
			showReport(learnReport);
		}
	}

	/**
	 * 请求分析数据
	 */
	private void requestReport() {
		LearnReportTask task = new LearnReportTask(this,
				new LearnReportTask.LearnReportCallback() {
					@Override
					public void onSuccess(LearnReportInfo info) {
						showReport(info);
						hideLoading();
					}

					@Override
					public void onError() {
						ToastUtil.showToast(activity, "同步失败");
						hideLoading();
					}
				});
		// The request is started through startRequest(null); success and error both end by hiding
		// the loading indicator.
		task.startRequest(null);
	}

	/**
	 * 显示分析结果，并保存成绩
	 */
	private void showReport(LearnReportInfo report) {
		// Locale.US forces a '.' decimal separator, so the formatted score parses back with
		// Float.valueOf and can be compared with "0.00" below; e.g. totalScore "72.456" becomes
		// "72.46".
		DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));// 格式化小数
		String score = df.format(Float.valueOf(report.totalScore));
		// 从数据库中取出荣誉信息
		HornorBean queryHonor = BoxDao.getInstance().queryHonor(
				Float.valueOf(score) / 100 * 85);

		// The honor lookup uses the formatted score times 85/100, e.g. "72.46" gives 61.591; when
		// no record matches, loadHonor fetches honors and repeats the same lookup.
		if (queryHonor != null) {
			ImageLoader.getInstance().displayImage(queryHonor.honorUrl,
					ivRank);
			tvHead.setText(queryHonor.honorName);
			tvHonorInfo.setText(queryHonor.honorInfo);
		} else {
			loadHonor(Float.valueOf(score));
		}

		String rankStr = "";
		// Only an exact zero formats to "0.00"; that case hides the unit label, shows the zero
		// hint in smaller text and uses a fixed not-ranked label instead of the rank string.
		if ("0.00".equals(score)) {
			tvHole.setVisibility(View.INVISIBLE);
			tvScore.setText(getString(R.string.zero_hint));
			tvScore.setTextSize(30);
			rankStr = "暂未上榜";
		} else {
			tvHole.setVisibility(View.VISIBLE);
			tvScore.setTextSize(45);
			tvScore.setText(score + "");
			// The '#' placeholder in the score_rank string is replaced with the server's
			// scoreRank.
			rankStr = getString(R.string.score_rank).replace("#",
					report.scoreRank);
		}

		// The full-mark label and the chart maximum change only when a positive courseScore is
		// present; otherwise the layout's defaults stay.
		if (report.courseScore != null && report.courseScore.courseScore > 0) {
			tvHole.setText("分(满分" + report.courseScore.courseScore + "分)");
			lineView.setTotalData(report.courseScore.courseScore);
		}

		tvScoreRank.setText(rankStr);
		// The formatted score is saved per user uid and subject, so a report drawn from cache
		// writes the same value again.
		AppPrefs.getInstance2().setScore(AppPrefs.getInstance2().getUserUid(),
				AppPrefs.getInstance2().getSubject(), score + "");
		// Shown as "<lastScore>分——<todayScore>" followed by the score_fen string.
		tvScoreChange.setText(report.scoreChange.lastScore
				+ "分——"
				+ report.scoreChange.todayScore
				+ getString(R.string.score_fen));// 格式返回“原成绩——新成绩”

		// 圆点图部分
		master.setText(report.master);
		baseMaster.setText(report.basicMastery);
		noMaster.setText(report.notMaster);
		noTrain.setText(report.notPractice);
		// The circle values come from the same four percentage strings with '%' removed, e.g.
		// "37.5%" becomes 37.5; each must parse as a number, or Float.parseFloat throws
		// NumberFormatException.
		float[] values = {
				Float.parseFloat(report.master.replace("%", "")),
				Float.parseFloat(report.basicMastery.replace("%", "")),
				Float.parseFloat(report.notMaster.replace("%", "")),
				Float.parseFloat(report.notPractice.replace("%", "")) };
		circleView.setValues(values);

		// 折线统计图部分
		if (report.userscore != null && report.userscore.size() > 0) {
			int userScoreSize = report.userscore.size();
			// The caption shows the date of the last element of userscore.
			tvFromDays.setText(getString(R.string.start_date)
					+ report.userscore.get(userScoreSize - 1).data + ")");
			LinkedHashMap<String, Float> map = new LinkedHashMap<String, Float>();
			// Walking the list backwards makes the last element the first key; LinkedHashMap keeps
			// that insertion order for the chart, and a repeated date keeps its first position but
			// takes the later-inserted score.
			for (int i = userScoreSize - 1; i >= 0; i--) {
				LearnReportInfo.UserScore userscore = report.userscore.get(i);
				map.put(userscore.data, userscore.score);
			}
			lineView.setData(map);
		}

		// 答题量部分
		sumRight.setText(getString(R.string.right_percent) + report.cumurightPer);
		sumTime.setText(getString(R.string.sum_time)
				+ CommonUtils.formatMinutes(report.learningTime));
		// Averages above 60 seconds are split into minutes and seconds: the cast binds before the
		// division, so 125.5 gives 125/60 = 2 minutes and 125.5 - 120 = 5.50 seconds, while 60 or
		// less is shown as seconds unchanged. The two statements below repeat this for
		// multi-choice and judgment questions.
		sinAvg.setText(getString(R.string.avg_sin)
				+ (report.radiAvgSpendTime > 60 ? "" + (int) report.radiAvgSpendTime / 60
						+ getString(R.string.minit)
						+ new DecimalFormat("####0.00").format(report.radiAvgSpendTime
								- (int) report.radiAvgSpendTime / 60 * 60)
						+ getString(R.string.second) : report.radiAvgSpendTime
						+ getString(R.string.second)));
		mulAvg.setText(getString(R.string.avg_mul)
				+ (report.multiAvgSpendTime > 60 ? "" + (int) report.multiAvgSpendTime / 60
						+ getString(R.string.minit)
						+ new DecimalFormat("####0.00").format(report.multiAvgSpendTime
								- (int) report.multiAvgSpendTime / 60 * 60)
						+ getString(R.string.second) : report.multiAvgSpendTime
						+ getString(R.string.second)));
		judgAvg.setText(getString(R.string.avg_jug)
				+ (report.judgAvgSpendTime > 60 ? "" + (int) report.judgAvgSpendTime / 60
						+ getString(R.string.minit)
						+ new DecimalFormat("####0.00").format(report.judgAvgSpendTime
								- (int) report.judgAvgSpendTime / 60 * 60)
						+ getString(R.string.second) : report.judgAvgSpendTime
						+ getString(R.string.second)));

		// hideLoading runs here as well, so the cached-report path also clears the indicator; on
		// the network path it is called again in onSuccess.
		hideLoading();
	}

	/**
	 * 加载荣誉信息
	 */
	private void loadHonor(final Float score) {
		// Without a network nothing is fetched and the honor views keep their previous content.
		if (NetworkUtils.isNetworkAvailable(activity)) {
			HonorTask honorTask = new HonorTask(this, new HonorTask.HonorCallback() {
				@Override
				public void onSuccess(HornorInfo info) {
					// The lookup is repeated with the same scaled score once HonorTask reports
					// success; onError leaves the views unchanged.
					HornorBean queryHonor = BoxDao.getInstance().queryHonor(score / 100 * 85);
					ImageLoader.getInstance().displayImage(queryHonor.honorUrl,
							ivRank);
					tvHead.setText(queryHonor.honorName);
					tvHonorInfo.setText(queryHonor.honorInfo);

				}

				@Override
				public void onError() {
				}
			});
			honorTask.startRequest(null);
		}
	}

	@Override
	protected void initListeners() {
	}

	@Override
	protected void initValues() {

	}

	@Override
	protected void releaseResources() {

	}

	@Override
	public void onBackPressed() {
		// Fragments pushed by showFragment, such as the honor details, are popped one at a time
		// before the activity itself closes with the slide-down animation.
		if (this.getSupportFragmentManager().getBackStackEntryCount() > 0) {
			this.getSupportFragmentManager().popBackStack();
		} else {
			this.finish();
			overridePendingTransition(R.anim.push_from_top_in,
					R.anim.push_top_to_bottom);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The honor fragment is created from its class name, replaces the content of R.id.root
		// with animation and goes on the back stack.
		case R.id.iv_rank:
			// 荣誉图标点击
			showFragment(null, R.id.root,
					HonorInfoFragment.class.getName(), null, true, true);
			break;
		case R.id.ib_close:
			finish();
			overridePendingTransition(R.anim.push_from_top_in,
					R.anim.push_top_to_bottom);
			break;
		}
		// super.onClick still runs after either case.
		super.onClick(v);
	}
}
