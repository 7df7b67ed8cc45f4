/*
 * Container for a question stem. It inflates a CommonContentView and sets its text color, and each
 * setContent call reapplies the user's saved text size through onProgress.
 */
package com.obdera.med.exam.bank.exam.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.obdera.med.exam.bank.R;
import com.obdera.med.exam.bank.app.prefs.AppPrefs;
import com.obdera.med.exam.bank.exam.callback.ProgressCallback;

/**
 * ClassName: QuestionContentPanel <br/>
 * Function: 通用题干容器<br/>
 * 
 */
public class QuestionContentPanel extends LinearLayout implements ProgressCallback {

	private CommonContentView contentView;

	public QuestionContentPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public QuestionContentPanel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	public QuestionContentPanel(Context context) {
		super(context);
		initViews(context);
	}

	@Override
	public void onProgress(int progress) {
		// Passes the size unchanged to the content view.
		contentView.onProgress(progress);
	}

	/**
	 * 初始化子组件
	 */
	private void initViews(Context context) {
		LayoutInflater.from(context).inflate(R.layout.view_question_panel, this, true);
		contentView = (CommonContentView) this.findViewById(R.id.question_content);
		contentView.setTextColorValue(R.color.common_black_333333);
	}

	/**
	 * 应用字体大小
	 */
	private void applyFontSize(Context context) {
		// 字体大小
		int fontSize = AppPrefs.getInstance2().getUserTextSize();
		// A stored size of 0 means none was chosen, so the pixel size of the text_large dimension
		// is used instead.
		if (fontSize == 0) {
			fontSize = context.getResources().getDimensionPixelSize(R.dimen.text_large);
		} 
		onProgress(fontSize);
	}


	public void setContent(String content) {
		contentView.setContent(content);
		// The font size is applied after every content change, so a changed preference takes
		// effect on the next setContent call.
		applyFontSize(getContext());
	}

}
