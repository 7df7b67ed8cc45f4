/*
 * Builds the answer card as a list with one row per QuestionGroup. Each row has an optional
 * group-name header and a GridView of question cells. Each grid gets its own AnswerCardEvents
 * adapter, which also receives the card-item listener and the showStatus flag. A recycled row
 * keeps that adapter and only receives the new group's questions. AnswerCardViewFinder caches each
 * row's child views in the row's tag, so findViewById runs once per view.
 */
package com.obdera.med.exam.bank.exam.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.obdera.med.exam.bank.R;
import com.obdera.med.exam.bank.exam.model.QuestionGroup;

import java.util.ArrayList;

/**
 * 答题卡页面适配器
 *
 */
public class AnswerCardAdapter extends BaseAdapter {

	/**
	 * This holds the group count taken in the constructor. setGroups does not update it, so the
	 * header rule in getView keeps using the first list's size.
	 */
	private int questionCount = 0;
	private AnswerCardEvents.OnCardItemListener listener;
	private Context context;
	private boolean showType;
	/**
	 * showStatus is passed to each grid's AnswerCardEvents as its showDetail flag.
	 */
	private boolean showStatus;
	private ArrayList<QuestionGroup> groups;
	private int lineHeight;

	public AnswerCardAdapter(Context context, boolean showType, boolean showStatus,
			ArrayList<QuestionGroup> groups, AnswerCardEvents.OnCardItemListener listener) {
		this.listener = listener;
		this.context = context;
		this.showType = showType;
		this.showStatus = showStatus;
		this.groups = groups;
		// groups must be non-null here. The null checks in getCount and getItem only help if null
		// is passed to setGroups later.
		this.questionCount = this.groups.size();
		lineHeight = context.getResources().getDimensionPixelOffset(R.dimen.answercard_line_height);
	}

	@Override
	public int getCount() {
		return groups != null ? groups.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return groups != null ? groups.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.exam_answer_item, null);
		}
		TextView tv_type = AnswerCardViewFinder.findView(convertView, R.id.tv_question_type);
		GridView gv_index = AnswerCardViewFinder.findView(convertView, R.id.gv_question_index);

		// The header is reset to GONE on every bind because a recycled row may still show one. It
		// is shown only when showType is set and the group count is not 1, so a single-group card
		// has no header.
		tv_type.setVisibility(View.GONE);
		QuestionGroup group = groups.get(position);
		if ((this.questionCount != 1) && (this.showType)) {
			tv_type.setVisibility(View.VISIBLE);
			tv_type.setText(group.getGroupName());
		}
		// A recycled row already has an adapter, so only its question list is replaced. The
		// listener and flag from its creation stay the same, since this adapter passes the same
		// values each time.
		AnswerCardEvents adapter = (AnswerCardEvents) gv_index.getAdapter();
		if (adapter == null) {
			adapter = new AnswerCardEvents(context, showStatus, listener, group.getQuestions());
			gv_index.setAdapter(adapter);
		} else {
			adapter.setQuestions(group.getQuestions());
		}
		return convertView;
	}

	public void setGroups(ArrayList<QuestionGroup> groups) {
		this.groups = groups;
		super.notifyDataSetChanged();
	}

	// 视图查找器
	public static class AnswerCardViewFinder {
		/**
		 * The row's tag must be unused or already hold this SparseArray, because it is cast
		 * without a check. Each id is looked up once and then read from the array.
		 */
		@SuppressWarnings("unchecked")
		public static <T extends View> T findView(View parent, int id) {
			SparseArray<View> viewHolder = (SparseArray<View>) parent.getTag();
			if (viewHolder == null) {
				viewHolder = new SparseArray<View>();
				parent.setTag(viewHolder);
			}
			View childView = viewHolder.get(id);
			if (childView == null) {
				childView = parent.findViewById(id);
				viewHolder.put(id, childView);
			}
			return (T) childView;
		}
	}

}
