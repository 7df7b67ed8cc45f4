/*
 * One answer row: an OptionItemButton label next to a CommonContentView that holds the option
 * text. The row swallows all touches meant for its children. While enabled, a click toggles the
 * button and reports the new checked state to an OptionCheckListener, and disabling the row
 * removes that handling. setOption and setOptionWithState fill the row from the model class of the
 * same simple name.
 */
package com.obdera.med.exam.bank.exam.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.obdera.med.exam.bank.R;
import com.obdera.med.exam.bank.exam.callback.ProgressCallback;

/**
 * ClassName: OptionItem <br/>
 * Function: 题目选项布局 <br/>
 * 
 */
public class OptionItem extends LinearLayout implements ProgressCallback {

	private OptionItemButton optionButton;
	private CommonContentView contentView;

	public OptionItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public OptionItem(Context context) {
		super(context);
		initViews();
	}

	public void check() {
		optionButton.setChecked(true);
	}
	
	public String getOptionButtonText(){
		return optionButton.getText().toString();
	}

	private void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_question_option, this);
		optionButton = (OptionItemButton) findViewById(R.id.option_button);
		contentView = (CommonContentView) findViewById(R.id.option_value);
		this.setOrientation(HORIZONTAL);
		this.setBackgroundResource(R.drawable.common_btn_white_ccc_selector);
		this.setPadding(5, 5, 5, 5);
		// This call must follow the findViewById calls, because the setEnabled override uses
		// optionButton.
		this.setEnabled(true);
		this.contentView.setTextColorValue(R.color.common_black_666666);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		this.optionButton.setEnabled(enabled);
		if (enabled) {
			// The listener is called without a null check, so setOnCheckStateChangeListener must
			// run before an enabled row is clicked.
			this.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					optionButton.toggle();
					listener.onCheckChanged(optionButton.isChecked());
				}
			});
		} else {
			this.setOnClickListener(null);
			this.contentView.setOnClickListener(null);
		}
	}

	@Override
	public void onProgress(int progress) {
		this.contentView.onProgress(progress);
	}

	// 拦截子控件的触摸事件，由整个选项处理点击
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Returning true routes every touch to this row's own handling, so tapping the label or
		// the text runs the row's click listener.
		return true;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		return super.dispatchTouchEvent(event);
	}

	public void setOption(com.obdera.med.exam.bank.exam.model.OptionItem option, String optionCode) {
		this.optionButton.setOption(option.getValue(), optionCode, false);
		// Content equal to the literal text "null" is shown as empty.
		if (option.getContent().equals("null")) {
			contentView.setContent("");
		} else {
			contentView.setContent(option.getContent());
		}
	}

	public void setOptionWithState(com.obdera.med.exam.bank.exam.model.OptionItem option, String optionCode, boolean hasAnswered, boolean right) {
		this.optionButton.setAnsweredOption(option.getValue(), optionCode, hasAnswered, right);
		this.contentView.setContent(option.getContent());
	}

	public CommonContentView getContentView() {
		return this.contentView;
	}

	public boolean isOptionChecked() {
		return this.optionButton.isChecked();
	}

	public final void setChecked(boolean checked) {
		this.optionButton.setChecked(checked);
	}

	/**
	 * Set through setOnCheckStateChangeListener, for example by MultiChoiceOptions, and read by
	 * the click handler installed by setEnabled(true).
	 */
	protected OptionCheckListener listener;

	public interface OptionCheckListener {
		void onCheckChanged(boolean isChecked);
	}

	public void setOnCheckStateChangeListener(OptionCheckListener listener) {
		this.listener = listener;
	}
}
