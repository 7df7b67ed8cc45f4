/*
 * Expandable list of answer statistics. Each group is a chapter from chapters, and its children
 * are that ChapterStat's items, read as ProgressItem knowledge points. Group rows show the chapter
 * name, total questions, correct answers and accuracy, and set ExpandRelativLayout open or closed
 * to match the row's expanded state. Child rows show the same figures for a point and cannot be
 * selected. Each row's view holder is stored in its tag, so lookups happen only when a row is
 * inflated.
 */
package com.obdera.med.exam.bank.exam.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.obdera.med.exam.bank.R;
import com.obdera.med.exam.bank.box.view.ExpandRelativLayout;
import com.obdera.med.exam.bank.box.view.ProcessRelativeLayout;
import com.obdera.med.exam.bank.exam.model.ChapterStat;
import com.obdera.med.exam.bank.exam.model.ProgressItem;

import java.util.List;

/**
 * 章节及知识点答题统计适配器
 */
public class FaultChapterAdapter extends BaseExpandableListAdapter {

	private Context context;
	private List<ChapterStat> chapters;
	/**
	 * These holder fields are shared scratch space. Each getGroupView or getChildView call
	 * overwrites them, so they are only valid during that call.
	 */
	ChapterViewHolder groupHolder;
	PointViewHolder childHolder;

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return getPoint(groupPosition, childPosition);
	}

	@Override
	public Object getGroup(int groupPosition) {
		return getChapter(groupPosition);
	}

	public FaultChapterAdapter(Context context, List<ChapterStat> chapters) {
		super();
		this.context = context;
		this.chapters = chapters;
	}

	@Override
	public int getGroupCount() {
		return chapters.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Every ChapterStat must return a non-null item list, or counting its children throws.
		return getChapter(groupPosition).getItems().size();
	}

	public ChapterStat getChapter(int groupPosition) {
		return chapters.get(groupPosition);
	}

	public ProgressItem getPoint(int groupPosition, int childPosition) {
		ChapterStat group = getChapter(groupPosition);
		// Each item must be a ProgressItem, because the cast is not checked.
		return (ProgressItem) group.getItems().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Group ids are group positions, and child ids are positions within their group.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		// A row is inflated and its holder built only once. After that the holder is read back
		// from the tag.
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.answer_fault_group, null);
			groupHolder = new ChapterViewHolder();
			groupHolder.expandLayout = (ExpandRelativLayout) convertView
					.findViewById(R.id.rl);
			groupHolder.chapterName = (TextView) convertView
					.findViewById(R.id.chapter_name);
			groupHolder.questionCount = (TextView) convertView
					.findViewById(R.id.question_Count);
			groupHolder.correctCount = (TextView) convertView
					.findViewById(R.id.question_SucCount);
			groupHolder.accuracy = (TextView) convertView
					.findViewById(R.id.question_Accuracy);
			convertView.setTag(groupHolder);
		} else {
			groupHolder = (ChapterViewHolder) convertView.getTag();
		}

		ChapterStat chapter = chapters.get(groupPosition);
		groupHolder.chapterName.setText(chapter.getChapterName());
		// A chapter with 20 questions and 15 correct reads "共20道，答对15道，正确率" followed by
		// getPercent's value as given.
		groupHolder.questionCount.setText("共" + chapter.getTotalQuestions()+"道");
		groupHolder.correctCount.setText("，答对" +chapter.getDoneQuestions()+"道");
		groupHolder.accuracy.setText("，正确率"+chapter.getPercent());
		// This is set on every bind because a recycled group row may hold another group's open or
		// closed state.
		groupHolder.expandLayout.setOpen(isExpanded);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		// Children reuse rows the same way, with their own holder type stored in the tag.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.answer_fault_child,
					null);
			childHolder = new PointViewHolder();
			childHolder.pointName = (TextView) convertView
					.findViewById(R.id.point_name);
			childHolder.questionCount = (TextView) convertView
					.findViewById(R.id.point_Count);
			childHolder.correctCount = (TextView) convertView
					.findViewById(R.id.point_SucCount);
			childHolder.accuracy = (TextView) convertView
					.findViewById(R.id.point_Accuracy);
			
			convertView.setTag(childHolder);
		} else {
			childHolder = (PointViewHolder) convertView.getTag();
		}
		
		ProgressItem l3 = getPoint(groupPosition, childPosition);
		childHolder.pointName.setText(l3.getItemName());
		childHolder.questionCount.setText("共"+l3.getTotal()+"道");
		childHolder.correctCount.setText("，答对"+ l3.getDone()+"道");
		childHolder.accuracy.setText("，正确率"+ l3.getPercent());
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	/**
	 * Replaces the chapter list and redraws. The new list must also be non-null, since
	 * getGroupCount does not check it.
	 */
	public void setChapters(List<ChapterStat> chapters) {
		this.chapters = chapters;
		super.notifyDataSetChanged();
	}

	static class PointViewHolder {
		public TextView pointName;
		public TextView questionCount;
		public TextView correctCount;
		public TextView accuracy;

		public ProcessRelativeLayout progressView;
	}

	static class ChapterViewHolder {
		public TextView chapterName;
		public TextView questionCount;
		public TextView correctCount;
		public TextView accuracy;
		public ExpandRelativLayout expandLayout;
	}
}
