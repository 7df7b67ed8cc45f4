/*
 * Header view of the answer result screen. It inflates its layout and loads two lists of honor
 * levels from HonorDao when constructed. showResult tallies the answers in the given groups into
 * counters kept in fields. In paper mode it shows score, total score, correct rate and time, and
 * picks an honor level by scaled score. Otherwise it shows right and answered counts with the
 * rate, and picks a level by correct rate. getInfo and getQuestionErrorCnt read the counters, so
 * they reflect answers only after showResult has run.
 */
package com.obdera.med.exam.bank.exam.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.obdera.frame.device.StringUtils;
import com.obdera.med.exam.bank.R;
import com.obdera.med.exam.bank.app.dao.HonorDao;
import com.obdera.med.exam.bank.app.entity.HonorLevel;
import com.obdera.med.exam.bank.app.utils.CommonUtils;
import com.obdera.med.exam.bank.exam.model.QuestionGroup;
import com.obdera.med.exam.bank.exam.model.QuestionInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 答题页面显示结果
 */
public class AnswerResultShowView extends LinearLayout {
	private TextView gradeView;
	private TextView gradeUnitView;
	private TextView gradeLabelView;
	private TextView correctView;
	private TextView correctLabelView;
	private TextView rateView;
	private TextView rateLabelView;
	private TextView timeView;
	private TextView timeLabelView;
	private TextView gradeCountView;
	private String timeText;
	private String resultText;
	/**
	 * Counters filled by showResult; they start at zero and are added to on each call, not reset.
	 */
	private int unansweredCount = 0;
	private int totalCount = 0;
	private int rightCount = 0;
	private double scoreSum = 0; // 成绩
	private double totalScore = 0; // 总分
	private String correctRateText = ""; // 正确率
	private RelativeLayout commitContainer;
	private ImageView honorImage;
	private List<HonorLevel> normalLevels;
	private List<HonorLevel> ratioLevels;
	private DisplayImageOptions imageOptions;
	/**
	 * Wrong answers, meaning those neither correct nor unanswered, as set by showResult.
	 */
	private int errorCount = 0;

	public AnswerResultShowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public boolean getQuestionErrorCnt() {
		// True only when at least one answer was wrong.
		return errorCount != 0 && errorCount > 0;
	}

	public AnswerResultShowView(Context context) {
		super(context);
		initViews(context);
	}

	private void initViews(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.exam_answer_head, this, true);
		commitContainer = (RelativeLayout) findViewById(R.id.exam_answer_commit_container);
		commitContainer.setVisibility(View.VISIBLE);
		gradeView = (TextView) findViewById(R.id.exam_answer_result_grade);
		gradeLabelView = (TextView) findViewById(R.id.exam_answer_result_grade_tv);
		correctView = (TextView) findViewById(R.id.exam_answer_result_correct);
		correctLabelView = (TextView) findViewById(R.id.exam_answer_result_correct_tv);
		rateView = (TextView) findViewById(R.id.exam_answer_result_rate);
		rateLabelView = (TextView) findViewById(R.id.exam_answer_result_rate_tv);
		timeView = (TextView) findViewById(R.id.exam_answer_result_time);
		timeLabelView = (TextView) findViewById(R.id.exam_answer_result_time_tv);
		gradeCountView = (TextView) findViewById(R.id.exam_answer_result_grade_tv_count);
		honorImage = (ImageView) findViewById(R.id.exam_answer_iv);
		gradeUnitView = (TextView) findViewById(R.id.exam_answer_result_grade_tv1);
		// RGB_565 decoding with memory and disk caching for the honor icons loaded from URLs.
		imageOptions = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
				.cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).build();
		// Levels must be loaded here, before showResult, which indexes into both lists.
		getDB();
	}

	/**
	 * 显示答题结果
	 */
	public void showResult(boolean isPaper, String scoreTotal, long spendTime,
			ArrayList<QuestionGroup> bundles) {
		// With null or empty groups the counters and the rate text keep their earlier values.
		if (bundles != null && !bundles.isEmpty()) {
			for (QuestionGroup group : bundles) {
				for (QuestionInfo question : group.getQuestions()) {
					// Answer state -1 is skipped entirely, 0 means unanswered, 3 means correct, and
					// any other value counts as answered wrong.
					if (-1 != question.getAnswerState()) {
						if (question.getAnswerState() == 0) {
							unansweredCount += 1;
						}
						if (3 == question.getAnswerState()) {
							scoreSum += question.getScore();
							rightCount += 1;
						}
						totalCount += 1;
						totalScore += question.getScore();
					}
				}
			}
			// Locale.US keeps a dot as the decimal mark, so the text parses back with
			// Double.valueOf below. Example: 7 right out of 9 counted gives 77.8%.
			correctRateText = String.format(Locale.US, "%.1f", ((double) rightCount
					/ (double) totalCount * 100))
					+ "%";
			// Example: 10 counted, 2 unanswered and 6 right give 4 errors.
			errorCount = totalCount - unansweredCount - rightCount;
		}
		if (spendTime != 0L) {
			timeText = CommonUtils.formatDuration(spendTime);
		} else {
			// A zero duration shows this fixed text instead of a formatted one.
			timeText = "00:10";
		}
		if (!StringUtils.isEmpty(scoreTotal)) {
			// A non-empty scoreTotal replaces the total summed from question scores; it must parse
			// as a number or NumberFormatException is thrown.
			totalScore = Double.parseDouble(scoreTotal);
		}
		double grade = 0;
		if (isPaper) {
			if (grade == scoreSum) {
				gradeView.setText("0");
			} else {
				// Shows the raw summed score, before the scaling on the next lines.
				gradeView.setText("" + scoreSum);
			}
			// Treats the sum as a percentage of the total, so 80 with a total of 150 becomes 120.
			// This scaled value feeds the level choice and getInfo's score.
			scoreSum = scoreSum / 100 * totalScore;
			gradeLabelView.setText("得分");
			gradeUnitView.setText("分");
			honorImage.setImageResource(R.drawable.honor_normal);
			// Levels are used only when more than three are loaded; otherwise the default image
			// stays and no level title is set. Level 3 needs only its minimum, levels 2 and 1 need
			// min up to but not including max, and anything else falls to level 0.
			if (normalLevels.size() > 3) {
				String levelUrl;
				if (normalLevels.get(3).getMinValue() <= scoreSum) {
					levelUrl = normalLevels.get(3).getIconUrl();
					gradeCountView.setText(normalLevels.get(3).getTitle());
				} else if (normalLevels.get(2).getMinValue() <= scoreSum
						&& scoreSum < normalLevels.get(2).getMaxValue()) {
					levelUrl = normalLevels.get(2).getIconUrl();
					gradeCountView.setText(normalLevels.get(2).getTitle());
				} else if (normalLevels.get(1).getMinValue() <= scoreSum
						&& scoreSum < normalLevels.get(1).getMaxValue()) {
					levelUrl = normalLevels.get(1).getIconUrl();
					gradeCountView.setText(normalLevels.get(1).getTitle());
				} else {
					levelUrl = normalLevels.get(0).getIconUrl();
					gradeCountView.setText(normalLevels.get(0).getTitle());
				}
				// An empty icon URL keeps the default image set above.
				if (StringUtils.isNotEmpty(levelUrl)) {
					ImageLoader.getInstance().displayImage(levelUrl, honorImage, imageOptions, null);
				}
			}

			correctView.setText("" + totalScore);
			correctLabelView.setText("总分(分)");
			rateView.setText(correctRateText);
			rateLabelView.setText("正确率");
			timeView.setText(timeText);
			timeLabelView.setText("用时(分)");
		} else {
			gradeView.setText("" + rightCount);
			gradeLabelView.setText("答对");
			gradeUnitView.setText("（道）");
			// Reads the rate back from its text, so "77.8%" becomes 77.8 and is compared with the
			// ratio levels as a percentage.
			Double scoreChg = StringUtils.isEmpty(correctRateText) ? 0d
					: Double.valueOf(correctRateText.replace("%", ""));
			honorImage.setImageResource(R.drawable.honor_normal);
			// Here each level range includes both ends; levels are checked from 3 down, with level
			// 0 as the fallback.
			if (ratioLevels.size() > 3) {
				String ratioUrl;
				if (ratioLevels.get(3).getMinValue() <= scoreChg
						&& scoreChg <= ratioLevels.get(3).getMaxValue()) {
					ratioUrl = ratioLevels.get(3).getIconUrl();
					gradeCountView.setText(ratioLevels.get(3).getTitle());
				} else if (ratioLevels.get(2).getMinValue() <= scoreChg
						&& scoreChg <= ratioLevels.get(2).getMaxValue()) {
					ratioUrl = ratioLevels.get(2).getIconUrl();
					gradeCountView.setText(ratioLevels.get(2).getTitle());
				} else if (ratioLevels.get(1).getMinValue() <= scoreChg
						&& scoreChg <= ratioLevels.get(1).getMaxValue()) {
					ratioUrl = ratioLevels.get(1).getIconUrl();
					gradeCountView.setText(ratioLevels.get(1).getTitle());
				} else {
					ratioUrl = ratioLevels.get(0).getIconUrl();
					gradeCountView.setText(ratioLevels.get(0).getTitle());
				}
				if (StringUtils.isNotEmpty(ratioUrl)) {
					ImageLoader.getInstance().displayImage(ratioUrl, honorImage, imageOptions, null);
				}
			}
			// Answered count: every counted question that was not unanswered.
			correctView.setText("" + (totalCount - unansweredCount));
			correctLabelView.setText("共做答(道)");
			rateView.setText(correctRateText);
			rateLabelView.setText("正确率");
			timeView.setText(timeText);
			timeLabelView.setText("用时(分)");
		}
	}

	public Map<String, String> getInfo() {
		// This pattern writes no leading zero, so a rate of 7/9 comes out as .78.
		DecimalFormat df = new DecimalFormat("#.00");
		Map<String, String> pointInfo = new HashMap<String, String>();
		// In paper mode this is the scaled score from showResult, not the raw sum.
		pointInfo.put("score", String.valueOf(scoreSum));
		pointInfo.put("totalNum", String.valueOf(totalCount - unansweredCount));
		pointInfo.put("rightNum", String.valueOf(rightCount));
		pointInfo.put("correctRate",
				String.valueOf(df.format((double) rightCount / totalCount)));
		return pointInfo;
	}

	private void getDB() {
		// Type "1" levels serve paper scores and type "2" levels serve correct rates.
		normalLevels = HonorDao.getInstance().getHonors("1");
		ratioLevels = HonorDao.getInstance().getHonors("2");
	}
}
