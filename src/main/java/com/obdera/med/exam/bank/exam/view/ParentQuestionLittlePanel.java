/*
 * Compact bar for a sub-question that shows its parent question's text and the sub-question's
 * position as "n/total". bindQuestion fills the bar from the parent question. A tap packs the
 * parent's type name, content and sub-question count into a new ParentQuestionFragment and hands
 * it to a ParentQuestionCallback.
 */
package com.obdera.med.exam.bank.exam.view;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.frame.device.StringUtils;
import com.obdera.med.exam.bank.R;
import com.obdera.med.exam.bank.exam.fragment.ParentQuestionFragment;
import com.obdera.med.exam.bank.exam.model.Question;

import java.util.HashMap;

/**
 * 底部小面板
 * 
 */
public class ParentQuestionLittlePanel extends LinearLayout {
	private Question question;
	private TextView contentText;
	private TextView indexText;
	/**
	 * This default is used when no count map is given or the map is empty; the XML constructor
	 * always leaves the map null.
	 */
	private int subQuesCount=4; // 子习题的个数
	private HashMap<String, Integer> subQuesCounts;

	public ParentQuestionLittlePanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initViews();
	}

	public ParentQuestionLittlePanel(Context context,HashMap<String, Integer> subQuesCounts) {
		super(context);
		this.subQuesCounts=subQuesCounts;
		this.initViews();
	}

	/**
	 * initviews 初始化view
	 */
	private void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_parent_ques_bottom, this,true);
		contentText = (TextView) findViewById(R.id.tv_parent_content);
		indexText = (TextView) findViewById(R.id.tv_current_ques_index);
		this.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The handler reads question and callback, so bindQuestion and
				// setParentQuestionLittlePanel must both run before the panel is tapped.
				ParentQuestionFragment fragment = new ParentQuestionFragment();
				Bundle data = new Bundle();
				data.putString("type", question.getQuestionTypeName());
				// The content is sent as "content", matching what bindQuestion shows as
				// the parent text.
				data.putString("content", question.getContent());
				data.putInt("subQuesCount", subQuesCount);// 子习题个数
				fragment.setArguments(data);
				callback.onOpenParent(fragment);
			}
		});
	}

	/**
	 * 绑定数据
	 * 
	 * @param cquestion
	 */
	public void bindQuestion(Question cquestion) {
		question = cquestion.getParentQuestion();
		// Empty parent content shows a fixed prompt; otherwise the content is rendered as HTML.
		if (StringUtils.isEmpty(question.getContent())) {
			contentText.setText("点击查看父题完整内容");
		} else {
			contentText.setText(Html.fromHtml(question.getContent()));
		}
		if (subQuesCounts!=null&&subQuesCounts.size()>0) {
			// The Integer that is looked up is unboxed, so in a non-empty map the parent id must
			// be a key, or a NullPointerException follows.
			subQuesCount=subQuesCounts.get(cquestion.getParentId());
		}
		// getSubIndex()+1 is added first and then joined as text, so an index of 0 with 4
		// sub-questions shows "1/4".
		indexText.setText(cquestion.getSubIndex()+1 + "/" + subQuesCount);

	}

	// 窗口回调
	public interface ParentQuestionCallback {
		void onOpenParent(ParentQuestionFragment fragment);
	}

	private ParentQuestionCallback callback;

	public void setParentQuestionLittlePanel(ParentQuestionCallback callback) {
		this.callback = callback;
	}
}
