/*
 * Drives the exam-box home screen. initView binds the title, counters and entry tiles, and
 * initData registers this fragment as the click listener for the tappable ones. Each onResume
 * either redisplays cached wrong/collect counts and starts background syncs (practice mode) or
 * shows zeros when practice mode is off. Box data reaches showBoxData through BoxRequest's
 * listener, and on error it falls back to a JSON copy in preferences. The wrong and collected
 * counts are pushed in from outside through the update/refresh methods, which keep them in
 * wrongCount and collectCount so a later onResume can show them again; outside practice mode most
 * entries send the user to login.
 */
package com.obdera.med.exam.bank.box.ui.fragmentt;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.frame.device.NetworkUtil;
import com.obdera.frame.device.StringUtils;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.med.exam.bank.R;
import com.obdera.med.exam.bank.app.entity.PageExtra;
import com.obdera.med.exam.bank.app.prefs.AppPrefs;
import com.obdera.med.exam.bank.app.ui.LoginActivity;
import com.obdera.med.exam.bank.app.ui.SettingActivity;
import com.obdera.med.exam.bank.app.utils.CommonUtils;
import com.obdera.med.exam.bank.box.db.BoxDao;
import com.obdera.med.exam.bank.box.entity.BoxBean;
import com.obdera.med.exam.bank.box.task.BoxRequest;
import com.obdera.med.exam.bank.box.task.GetErrorCollectService;
import com.obdera.med.exam.bank.box.ui.BaseFragment;
import com.obdera.med.exam.bank.box.ui.DiscoverWebAct;
import com.obdera.med.exam.bank.box.ui.DownloadActivity;
import com.obdera.med.exam.bank.box.ui.ExamBoxActivity;
import com.obdera.med.exam.bank.box.ui.MasterActivity;
import com.obdera.med.exam.bank.box.util.RequestUtils;
import com.obdera.med.exam.bank.exam.util.AnswerResultHelper;
import com.obdera.med.exam.bank.exam.task.CollectedQuestionsTask;
import com.obdera.med.exam.bank.exam.ui.DoQuestionActivity;
import com.obdera.med.exam.bank.faq.ui.FaqListActivity;
import com.obdera.med.exam.bank.jpush.message.MessageCounter;

/**
 * 做题箱页面
 * 
 */
public class ExamBoxFragment extends BaseFragment implements View.OnClickListener {

	private ImageView ivTitleLeft, ivTitleRight;
	private ImageView pointSetting;
	private TextView tvTitle;
	private TextView tvHisAnswer;
	private RelativeLayout rlHisAnswer;

	private RelativeLayout rlSetting;
	private RelativeLayout rlOffLine;
	private RelativeLayout llAsk;
	private LinearLayout llWrong;
	private LinearLayout llCollect;
	private TextView tvAsk;
	private TextView tvWrong, tvCollect;
	private ProgressBar errorPb, collectPb;
	private TextView tvLastPaper;
	private TextView tvNetPaper;
	private TextView tvSmartMold;
	private TextView tvOne2One;
	private TextView tvMaster;
	private TextView tvNight;
	/**
	 * Created lazily by the first requestBoxData call and then reused, so every later onResume
	 * restarts the same request object with the same listener.
	 */
	private BoxRequest boxTask;
	/**
	 * Last box data passed to showBoxData while the fragment was added; it stays null until then,
	 * and onClick treats null as having no answer history.
	 */
	private BoxBean boxBean;
	/**
	 * Last wrong-question count received through updateWrongCount or refreshWrongCount. It starts
	 * at 0, and onResume only redisplays the cached counts when this or collectCount is above
	 * zero.
	 */
	private int wrongCount;
	private int collectCount;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View createView(LayoutInflater inflater) {
		// The layout is inflated without a parent, so layout params come from BaseFragment's
		// handling of the returned view rather than from a container.
		return inflater.inflate(R.layout.act_exambox, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void initView() {
		// 标题
		ivTitleLeft = (ImageView) findViewById(R.id.public_title_left);
		tvTitle = (TextView) findViewById(R.id.public_title);
		tvTitle.setText(getString(R.string.exam_box));
		ivTitleRight = (ImageView) findViewById(R.id.public_title_right);
		ivTitleRight.setVisibility(View.VISIBLE);
		ivTitleRight.setImageResource(R.drawable.find);

		// 查看历史答案
		rlHisAnswer = (RelativeLayout) findViewById(R.id.rl_his_answer);
		tvHisAnswer = (TextView) findViewById(R.id.tv_his_answer);
		// 做题
		tvWrong = (TextView) findViewById(R.id.tv_wrong); // 错题
		tvCollect = (TextView) findViewById(R.id.tv_collect);// 收藏
		tvAsk = (TextView) findViewById(R.id.tv_ask); // 问答
		llWrong = (LinearLayout) findViewById(R.id.ll_wrong); // 错题
		llCollect = (LinearLayout) findViewById(R.id.ll_collect);// 收藏
		llAsk = (RelativeLayout) findViewById(R.id.ll_ask); // 问答
		errorPb = (ProgressBar) findViewById(R.id.error_pb); // 错题刷新ProgressBar
		collectPb = (ProgressBar) findViewById(R.id.collect_pb); // 收藏刷新ProgressBar
		// 在线模拟考试
		tvLastPaper = (TextView) findViewById(R.id.tv_lastpaper);
		tvNetPaper = (TextView) findViewById(R.id.tv_netpaper);
		tvSmartMold = (TextView) findViewById(R.id.tv_smartMold);
		tvMaster = (TextView) findViewById(R.id.tv_master);
		tvOne2One = (TextView) findViewById(R.id.tv_one2one);
		tvNight = (TextView) findViewById(R.id.night);
		// 底部区域
		rlOffLine = (RelativeLayout) findViewById(R.id.off_line);
		rlSetting = (RelativeLayout) findViewById(R.id.setting);

		// The settings badge shows when there are unread messages; INVISIBLE rather than GONE
		// keeps its space in the layout either way.
		pointSetting = (ImageView) findViewById(R.id.point_setting);
		int num = MessageCounter.getUnreadCount(appContext);

		if (num > 0) {
			pointSetting.setVisibility(View.VISIBLE);
		} else {
			pointSetting.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void initData() {
		rlHisAnswer.setOnClickListener(this);
		ivTitleLeft.setOnClickListener(this);
		ivTitleRight.setOnClickListener(this);
		llWrong.setOnClickListener(this);
		llCollect.setOnClickListener(this);
		llAsk.setOnClickListener(this);
		tvLastPaper.setOnClickListener(this);
		tvNetPaper.setOnClickListener(this);
		tvSmartMold.setOnClickListener(this);
		tvOne2One.setOnClickListener(this);
		tvMaster.setOnClickListener(this);
		tvNight.setOnClickListener(this);
		rlOffLine.setOnClickListener(this);
		rlSetting.setOnClickListener(this);
		// The wrong and collect rows start unclickable and become clickable only once onResume or
		// an update method has put a count in their text, since onClick reads that text.
		llWrong.setClickable(false);
		llCollect.setClickable(false);
	}

	@Override
	public void loadData() {
	}

	@Override
	public void onResume() {
		super.onResume();

		if (PageExtra.isPracticeMode()) {
			// Cached counts are restored only if at least one is nonzero; for example wrong=3,
			// collect=0 shows "3" and "0" and enables both rows, while 0 and 0 leaves the rows as
			// they were until a count is pushed in.
			if (wrongCount > 0 || collectCount > 0) {
				tvCollect.setVisibility(View.VISIBLE);
				collectPb.setVisibility(View.INVISIBLE);

				tvWrong.setVisibility(View.VISIBLE);
				errorPb.setVisibility(View.GONE);

				tvWrong.setText(wrongCount + "");
				tvCollect.setText(collectCount + "");

				llWrong.setClickable(true);
				llCollect.setClickable(true);
			}

			// The cast requires the host activity to be an ExamBoxActivity; any other host would
			// throw ClassCastException here.
			Intent intent = new Intent((ExamBoxActivity) activity, GetErrorCollectService.class);
			((ExamBoxActivity) activity).startService(intent);
			// 同步服务器上的全部收藏, 做题时据此显示收藏状态
			new CollectedQuestionsTask(appContext).startRequest(null);
			// Runs on every resume in practice mode, so the history count is refreshed each time
			// the screen comes back.
			requestBoxData();
		} else if (!PageExtra.isPracticeMode()) {
			// Outside practice mode the counters read 0 but the rows are still made clickable, so
			// taps reach onClick, which sends the user to login.
			collectPb.setVisibility(View.INVISIBLE);
			errorPb.setVisibility(View.INVISIBLE);

			tvWrong.setText(0 + "");
			tvCollect.setText(0 + "");
			tvWrong.setVisibility(View.VISIBLE);
			tvCollect.setVisibility(View.VISIBLE);

			llWrong.setClickable(true);
			llCollect.setClickable(true);
		}

	}

	private void loadLocalBox() {
		// The cache key is "boxsave" followed by the current subject, so each subject has its own
		// copy; an empty result means nothing is cached and the screen is left unchanged.
		String boxSave = AppPrefs.getInstance2().getString("boxsave" + AppPrefs.getInstance2().getSubject(), "");
		if (!StringUtils.isEmpty(boxSave)) {
			BoxBean bean = RequestUtils.getGson().fromJson(boxSave, BoxBean.class);
			showBoxData(bean);
		}
	}

	private void requestBoxData() {
		if (boxTask == null) {
			// onError falls back to the cached copy, so a failed request can still fill the
			// history count from an earlier result.
			boxTask = new BoxRequest(appContext, new BoxRequest.BoxListener() {
				@Override
				public void onBoxLoaded(final BoxBean bean) {
					showBoxData(bean);
				}

				@Override
				public void onError() {
					loadLocalBox();
				}
			});
		}
		boxTask.startRequest(null);
	}

	private void showBoxData(final BoxBean bean) {
		// Results can arrive after the fragment is detached, so the view is only touched while isAdded()
		// holds.
		if (isAdded()) {
			boxBean = bean;
			// Locally stored history not yet synced is added to the server's count. For example,
			// server "5" plus 2 unsynced gives "7", and an empty server value with 2 unsynced
			// gives "2".
			int count = BoxDao.getInstance().countUnsyncedHistory(PageExtra.getUserId(), PageExtra.getCurrentSubjectId());
			String paperHistoryCnt = bean.paperHisCnt;
			if (count > 0) {
				if (StringUtils.isEmpty(paperHistoryCnt)) {
					paperHistoryCnt = "" + count;
				} else {
					paperHistoryCnt = "" + (Integer.parseInt(paperHistoryCnt) + count);
				}
				// The combined value is written back into the bean, so the "0" check in onClick
				// sees local records too.
				bean.paperHisCnt = paperHistoryCnt;
			}
			// The "#" in the his_count string is replaced with the count.
			tvHisAnswer.setText(getString(R.string.his_count).replace("#", paperHistoryCnt));
		}
	}

	@Override
	public void releaseResources() {

	}

	public void gotoLogin() {
		Intent intent = new Intent(activity, LoginActivity.class);
		activity.startActivity(intent);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rl_his_answer: // 查看答题记录
			if (PageExtra.isPracticeMode()) {
				// History opens only after box data has loaded and its count is not exactly "0"; a
				// null boxBean gets the no-records toast.
				if (boxBean != null && !"0".equals(boxBean.paperHisCnt)) {
					activity.showFragment(null, R.id.root, HisFragment.class.getName(), null, true, true);
				} else {
					ToastUtil.showToast(appContext, "您还没有做题记录");
				}
			} else {
				gotoLogin();
			}
			break;
		case R.id.ll_wrong: // 错题

			if (PageExtra.isPracticeMode()) {
				// The decision uses the number currently displayed, so it depends on the row
				// having been filled by onResume or an update method.
				if ("0".equals(tvWrong.getText())) {
					ToastUtil.showToast(appContext, "您还没有错题记录");
				} else {
					activity.showFragment(this, R.id.root, WrongFragment.class.getName(), null, true, true);
				}
			} else {
				gotoLogin();
			}
			break;
		case R.id.ll_collect: // 收藏
			if (PageExtra.isPracticeMode()) {
				if ("0".equals(tvCollect.getText())) {
					ToastUtil.showToast(appContext, "你还没有收藏题！");
				} else {
					activity.showFragment(this, R.id.root, ColectFragment.class.getName(), null, true, true);
				}
			} else {
				gotoLogin();
			}
			break;
		case R.id.ll_ask: // 问答
			if (PageExtra.isPracticeMode()) {
				AnswerResultHelper.startActivityFromRight(new Intent(appContext, FaqListActivity.class), getActivity());
			} else {
				gotoLogin();
			}
			break;
		case R.id.tv_netpaper:
			if (PageExtra.isPracticeMode()) {
				activity.showFragment(this, R.id.root, NetSchoolFragment.class.getName(), null, true, true);
			} else {
				gotoLogin();
			}
			break;
		case R.id.tv_smartMold:
			if (PageExtra.isPracticeMode()) {
				// The action goes ahead only when CommonUtils.checkWifi returns false, and then it
				// also needs an available network; otherwise a warning toast is shown.
				if (!CommonUtils.checkWifi(appContext, true)) {
					if (NetworkUtil.isNetworkAvailable(appContext)) {
						Intent intent = new Intent(appContext, DoQuestionActivity.class);
						Bundle bundle = new Bundle();
						// These extras tell DoQuestionActivity its mode and entry point; the
						// one-to-one entry below sends a different source key plus pointId "-1".
						bundle.putString("model_doquestion", "do_question_mode");
						bundle.putString("key_from_where_doquestion", "from_zhineng_mokao");
						intent.putExtras(bundle);
						AnswerResultHelper.startActivityFromRight(intent, getActivity());
					} else {
						CommonUtils.showToastRes(appContext, R.drawable.tips_warning, R.string.please_online_fault);
					}
				}
			} else {
				gotoLogin();
			}
			break;
		case R.id.tv_master:
			if (PageExtra.isPracticeMode()) {
				// Unlike the smart-mock and one-to-one entries, this one checks only checkWifi and
				// not network availability.
				if (!CommonUtils.checkWifi(appContext, true)) {
					Intent intent = new Intent(activity, MasterActivity.class);
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				}
			} else {
				gotoLogin();
			}
			break;
		case R.id.tv_one2one:
			if (PageExtra.isPracticeMode()) {
				if (!CommonUtils.checkWifi(appContext, true)) {
					if (NetworkUtil.isNetworkAvailable(appContext)) {
						Intent intent = new Intent(appContext, DoQuestionActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("model_doquestion", "do_question_mode");
						bundle.putString("key_from_where_doquestion", "from_ono_to_one");
						bundle.putString("pointId", "-1");
						intent.putExtras(bundle);
						AnswerResultHelper.startActivityFromRight(intent, getActivity());
					} else {
						CommonUtils.showToastRes(appContext, R.drawable.tips_warning, R.string.please_online_fault);
					}
				}
			} else {
				gotoLogin();
			}
			break;
		case R.id.tv_lastpaper:
			if (PageExtra.isPracticeMode()) {
				activity.showFragment(this, R.id.root, LastPaperFragment.class.getName(), null, true, true);
			} else {
				gotoLogin();
			}
			break;
		case R.id.off_line:
			if (PageExtra.isPracticeMode()) {
				Intent intent = new Intent(activity, DownloadActivity.class);
				activity.startActivity(intent);
			} else {
				gotoLogin();
			}
			break;

		case R.id.setting:
			// Settings opens whether or not practice mode is on.
			Intent intent = new Intent(appContext, SettingActivity.class);
			activity.startActivity(intent);
			break;

		case R.id.public_title_left:
			// The title's left button closes the host activity itself with a slide transition, not
			// just this fragment.
			activity.finish();
			activity.overridePendingTransition(R.anim.trans_to_left, R.anim.trans_to_right);
			break;
		case R.id.public_title_right: // 精彩发现
			// Discover also ignores practice mode and needs checkWifi to return false and a
			// network to be available.
			if (!CommonUtils.checkWifi(appContext, true)) {
				if (NetworkUtil.isNetworkAvailable(appContext)) {
					Intent intent2 = new Intent(activity, DiscoverWebAct.class);
					activity.startActivity(intent2);
					activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				} else {
					CommonUtils.showToastRes(appContext, R.drawable.tips_warning, R.string.please_online_fault);
				}
			}
			break;
		}
	}

	/**
	 * 更新错题数量
	 * 
	 * @param count
	 */
	public void updateWrongCount(int count) {
		// The null checks cover calls that arrive before initView has bound the views; such a
		// count is dropped, because wrongCount is only stored inside the guard.
		if (llWrong != null && tvWrong != null && errorPb != null) {
			llWrong.setClickable(true);
			tvWrong.setText(count + "");

			tvWrong.setVisibility(View.VISIBLE);
			errorPb.setVisibility(View.INVISIBLE);

			this.wrongCount = count;
		}
	}

	/**
	 * Has the same effect as updateWrongCount: it shows the count, hides the spinner, enables the
	 * row and stores wrongCount.
	 */
	public void refreshWrongCount(int count) {
		if (llWrong != null && tvWrong != null && errorPb != null) {
			llWrong.setClickable(true);
			tvWrong.setText(count + "");

			tvWrong.setVisibility(View.VISIBLE);
			errorPb.setVisibility(View.INVISIBLE);

			this.wrongCount = count;
		}
	}

	/**
	 * Shows the collected count, hides collectPb, enables the collect row and stores collectCount
	 * for the next onResume.
	 */
	public void updateCollectCount(int count) {
		if (llCollect != null && tvWrong != null && errorPb != null) {// FIXME
																		// 收藏的错误
			llCollect.setClickable(true);
			tvCollect.setText(count + "");

			tvCollect.setVisibility(View.VISIBLE);
			collectPb.setVisibility(View.INVISIBLE);
			this.collectCount = count;
		}
	}

	/**
	 * Has the same effect as updateCollectCount.
	 */
	public void refreshCollectCount(int count) {
		if (llCollect != null && tvWrong != null && errorPb != null) {
			llCollect.setClickable(true);
			tvCollect.setText(count + "");

			tvCollect.setVisibility(View.VISIBLE);
			collectPb.setVisibility(View.INVISIBLE);
			this.collectCount = count;
		}
	}
}
