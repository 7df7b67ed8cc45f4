/*
 * Checkable label for one answer option. Its text color follows its checked state, and its
 * background depends on the option code and on the answer-result flags. The owning OptionItem
 * drives it: setOption styles an unanswered option, and setAnsweredOption marks the option
 * answered and disables it. Both go through applyStyle before the text is set.
 */
package com.obdera.med.exam.bank.exam.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CheckedTextView;

import com.obdera.med.exam.bank.R;
import com.obdera.med.exam.bank.exam.callback.ProgressCallback;
import com.obdera.med.exam.bank.exam.util.AnswerResultHelper;

/**
 * 选项选择，判断结果
 * 
 */
public class OptionItemButton extends CheckedTextView implements ProgressCallback {

	private boolean correct = false;// 是否是对的选项
	private boolean wrong = false;// 是否是错的选项

	private String optionCode;// 选项的数字

	private boolean answered = false;// 是否已经回答过

	public OptionItemButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public OptionItemButton(Context context) {
		super(context);
		initView();
	}

	@Override
	public void onProgress(int textSize) {

	}

	private void initView() {
		this.setGravity(Gravity.CENTER);
		this.setPadding(0, 0, 0, 10);
		this.setFocusable(false);
		// It is neither focusable nor clickable, so clicks are handled by the enclosing OptionItem
		// row, which calls toggle.
		this.setClickable(false);
	}

	@Override
	public void toggle() {
		// Text turns white when checked and option_text_blue when unchecked; setChecked applies
		// the same rule.
		super.toggle();
		if (this.isChecked()) {
			this.setTextColor(getContext().getResources().getColor(R.color.white));
		} else {
			this.setTextColor(getContext().getResources().getColor(R.color.option_text_blue));
		}
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		if (checked) {
			this.setTextColor(getContext().getResources().getColor(R.color.white));
		} else {
			this.setTextColor(getContext().getResources().getColor(R.color.option_text_blue));
		}
	}

	/**
	 * 使用选择器重新拼装样式
	 */
	private void applyStyle() {

		// optionCode must parse as a decimal integer, or Integer.parseInt throws
		// NumberFormatException. Codes that either helper check accepts get the single-choice
		// drawables, and all other codes get the multi-choice ones.
		if (AnswerResultHelper.isFirstType(Integer.parseInt(optionCode))
				|| AnswerResultHelper.isThirdType(Integer.parseInt(optionCode))) {
			// The result background appears only when answered and correct are both true, with the
			// drawable chosen by wrong; otherwise the normal selector is used.
			if (answered && correct) {
				setTextColor(getContext().getResources().getColor(R.color.white));
				if (wrong)
					setBackgroundResource(R.drawable.bg_ques_option_single_wrong);
				else
					setBackgroundResource(R.drawable.bg_ques_option_single_right);
			} else {
				setTextColor(getContext().getResources().getColor(R.color.color_option_text));
				setBackgroundResource(R.drawable.selector_question_option_single);
			}
		} else {
			if (answered && correct) {
				setTextColor(getContext().getResources().getColor(R.color.white));
				if (wrong)
					setBackgroundResource(R.drawable.bg_ques_option_muli_wrong);
				else
					setBackgroundResource(R.drawable.bg_ques_option_muli_right);

			} else {
				setTextColor(getContext().getResources().getColor(R.color.color_option_text));
				setBackgroundResource(R.drawable.selector_question_option_muli);
			}
		}
	}

	/**
	 * 显示选项文字
	 * 
	 * @param optionText
	 */
	private void setOptionText(String optionText) {
		setText(optionText);
	}

	public void setOption(String description, String option, boolean selected) {
		this.optionCode = option;
		// answered, correct and wrong keep their earlier values here, so a button already passed
		// to setAnsweredOption keeps its result styling.
		applyStyle();
		setOptionText(description);
	}

	public void setAnsweredOption(String description, String option, boolean hasAnswered, boolean right) {
		this.optionCode = option;
		this.answered = true;
		this.setEnabled(false);
		this.wrong = right;
		this.correct = hasAnswered;
		applyStyle();
		setOptionText(description);
	}
}
