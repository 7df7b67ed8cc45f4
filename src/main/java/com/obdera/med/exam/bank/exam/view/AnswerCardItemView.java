/*
 * Renders one numbered cell of an answer card for a QuestionInfo. bind stores the item and the
 * showResult flag and then calls render. render inflates a fresh cell layout, styles its number by
 * answer state and replaces any earlier child with it. A top-level question shows its own number
 * at size 14, and a sub-question shows the parent number with the sub number in angle brackets at
 * size 10.
 */
package com.obdera.med.exam.bank.exam.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.med.exam.bank.R;
import com.obdera.med.exam.bank.exam.model.QuestionInfo;

public class AnswerCardItemView extends RelativeLayout {

	private TextView numberText;// 数字
	private boolean showResult;// 是否去显示结果
	private QuestionInfo item;

	public AnswerCardItemView(Context context) {
		super(context);
	}

	/**
	 * 绑定
	 * 
	 * @param item
	 * @param showResult
	 */
	public void bind(QuestionInfo item, boolean showResult) {
		// render reads both fields, so they are set first. render is only reached through bind, so
		// call bind again to restyle the cell after the item changes.
		this.showResult = showResult;
		this.item = item;
		render();
	}

	/**
	 * 渲染
	 */
	@SuppressLint("ResourceAsColor")
	private void render() {
		// A new layout is inflated on every render without a parent, which is why its layout
		// params are set by hand further down.
		View convertView = View.inflate(getContext(), R.layout.exam_answer_card_itemview, null);
		numberText = (TextView) convertView.findViewById(R.id.answer_card_num);
		if (showResult) {
			// With results shown and the item not done, an answer state of 3 means correct, 4 means
			// wrong, and anything else means not attempted.
			if (!item.isDone()) {
				if (3 == item.getAnswerState()) {
					// 正确答案
					numberText.setBackgroundResource(R.drawable.answer_card_correct_bg);
					numberText.setTextColor(getResources().getColor(R.color.white));
				} else if (4 == item.getAnswerState()) {
					// 错误答案
					numberText.setBackgroundResource(R.drawable.answer_card_error_bg);
					numberText.setTextColor(getResources().getColor(R.color.white));
				} else {
					// 未做过
					numberText.setBackgroundResource(R.drawable.not_done_bg);
					numberText.setTextColor(getResources().getColor(R.color.exam_answer_text_gray));
				}
			} else {
				// For a done item only answer state 0 counts as not attempted; any other value,
				// including 3 or 4, gets the attempted style.
				if (item.getAnswerState() == 0) {
					// 未做过
					numberText.setBackgroundResource(R.drawable.not_done_bg);
					numberText.setTextColor(getResources().getColor(R.color.exam_answer_text_gray));
				} else {
					// 做过
					numberText.setBackgroundResource(R.drawable.have_done_bg);
					numberText.setTextColor(getResources().getColor(R.color.option_text_blue));
				}

			}
		} else {
			// With results hidden, the same two-way split on state 0 applies whatever isDone
			// returns.
			if (item.getAnswerState() == 0) {
				// 未做过
				numberText.setBackgroundResource(R.drawable.not_done_bg);
				numberText.setTextColor(getResources().getColor(R.color.exam_answer_text_gray));
			} else {
				// 做过
				numberText.setBackgroundResource(R.drawable.have_done_bg);
				numberText.setTextColor(getResources().getColor(R.color.option_text_blue));
			}
		}
		Resources res = this.getResources();
		int width = res.getDimensionPixelSize(R.dimen.width_item_answercard);
		int height = res.getDimensionPixelSize(R.dimen.height_item_answercard);
		LayoutParams params = new LayoutParams(width, height);
		convertView.setLayoutParams(params);
		// removeAllViews keeps exactly one cell inside this layout when bind is called again on
		// the same view.
		removeAllViews();
		addView(convertView);
		String num = "";
		// subIndex为-1的时候，显示题号
		if (item.subIndex == -1) {
			numberText.setTextSize(14f);
			// The unary plus and the + 1 are evaluated as numbers before the empty string is
			// joined, so index 4 shows "5".
			num = +item.getIndex() + 1 + "";
		} else {
			numberText.setTextSize(10f);
			// Each bracketed sum is worked out before concatenation, so parent index 2 with sub
			// index 0 gives "3<1>".
			num = item.getParentIndex() + 1 + "<" + (item.getSubIndex() + 1) + ">";
		}
		numberText.setText(num);
	}
}
