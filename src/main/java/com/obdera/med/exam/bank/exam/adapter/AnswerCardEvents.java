/*
 * Adapter for the grid of question-index cells within one answer-card group. Each cell is an
 * AnswerCardItemView bound to its QuestionInfo with the showDetail flag. A tap reports the
 * question's own index to OnCardItemListener. setQuestions swaps the list and redraws the grid.
 */
package com.obdera.med.exam.bank.exam.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obdera.med.exam.bank.exam.model.QuestionInfo;
import com.obdera.med.exam.bank.exam.view.AnswerCardItemView;

import java.util.ArrayList;

public class AnswerCardEvents extends BaseAdapter {

	private OnCardItemListener listener;
	private ArrayList<QuestionInfo> questions;
	private Context context;
	private boolean showDetail;

	public AnswerCardEvents(Context context, boolean showDetail, OnCardItemListener listener,
			ArrayList<QuestionInfo> questions) {
		this.context = context;
		this.showDetail = showDetail;
		this.listener = listener;
		this.questions = questions;
	}

	@Override
	public int getCount() {
		return questions != null ? questions.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return questions != null ? questions.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// questions is non-null here, because getCount returns 0 for a null list and no cells are
		// requested.
		final QuestionInfo question = questions.get(position);

		if (convertView == null) {
			convertView = new AnswerCardItemView(context);
		}
		AnswerCardItemView itemView = (AnswerCardItemView) convertView;
		itemView.bind(question, showDetail);
		// The click listener is set again on every bind so that a recycled cell reports its
		// current question. listener must be non-null.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The question's getIndex value is reported, not the cell's position in the grid.
				listener.onIndexClick(question.getIndex());
			}
		});
		return convertView;
	}

	public void setQuestions(ArrayList<QuestionInfo> questions) {
		this.questions = questions;
		super.notifyDataSetChanged();
	}

	public interface OnCardItemListener {
		void onIndexClick(int index);
	}

}
