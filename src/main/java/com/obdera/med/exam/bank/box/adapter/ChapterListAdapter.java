/*
 * Feeds an expandable list where each group row is a chapter and each child row is one of that
 * chapter's knowledge points, with a count of mistaken or collected questions on each. The type
 * string given at construction picks the count label and the origin tag sent onward. chapterList
 * is the only data source, and getChapter and getPoint index into it for counts, rows and click
 * handlers. Tapping a chapter's button or a point row calls startDoQuestion, which packs the
 * origin and the chapter or point id into a Bundle and opens DoQuestionActivity.
 */
package com.obdera.med.exam.bank.box.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.med.exam.bank.R;
import com.obdera.med.exam.bank.box.entity.ChapterInfo;
import com.obdera.med.exam.bank.box.entity.PointerInfo;
import com.obdera.med.exam.bank.box.view.ExpandRelativLayout;
import com.obdera.med.exam.bank.box.view.ProcessRelativeLayout;
import com.obdera.med.exam.bank.exam.util.AnswerResultHelper;
import com.obdera.med.exam.bank.exam.ui.DoQuestionActivity;

import java.util.List;

/**
 * 按章节和知识点展示错题或收藏数量
 */
public class ChapterListAdapter extends BaseExpandableListAdapter {

	/**
	 * Used both as the context for inflating rows and as the launcher for the question screen.
	 */
	private Activity activity;

	/**
	 * May be the caller's own list: clearData and setChapters change it in place, so the caller
	 * sees those changes too.
	 */
	private List<ChapterInfo> chapterList;

	/**
	 * Only TYPE_MISTAKE and TYPE_COLLECT are recognised; with any other value, count labels stay
	 * unset and both tap handlers do nothing.
	 */
	private String type;

	public static final String TYPE_MISTAKE = "1";

	public static final String TYPE_COLLECT = "2";

	public ChapterListAdapter(Activity activity, String type,
			List<ChapterInfo> chapterList) {
		this.activity = activity;
		this.chapterList = chapterList;
		this.type = type;
	}

	public void clearData() {
		if (chapterList != null) {
			chapterList.clear();
			this.notifyDataSetChanged();
		}
	}

	public void setChapters(List<ChapterInfo> chapters) {
		// Adopting the reference when the caller passes the list already held matters here:
		// clearing it and then copying it into itself would leave it empty.
		if (null == this.chapterList || this.chapterList == chapters) {
			this.chapterList = chapters;
		} else {
			this.chapterList.clear();
			this.chapterList.addAll(chapters);
		}
		this.notifyDataSetChanged();
	}

	static class GroupViewHolder {
		public TextView title;

		public TextView desc;

		public TextView count;

		public ExpandRelativLayout expandLayout;

		public ImageView goButton;
	}

	static class ChildViewHolder {
		public TextView name;

		public TextView count;

		public ProcessRelativeLayout layout;
	}

	/**
	 * Shared scratch holders, reassigned from the row's tag on every getGroupView or getChildView
	 * call, so each one only points at the row currently being bound.
	 */
	GroupViewHolder groupHolder;

	ChildViewHolder childHolder;

	@Override
	public int getGroupCount() {
		return chapterList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return getChapter(groupPosition).pointList.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return getChapter(groupPosition);
	}

	public ChapterInfo getChapter(int groupPosition) {
		return chapterList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return getPoint(groupPosition, childPosition);
	}

	public PointerInfo getPoint(int groupPosition, int childPosition) {
		return getChapter(groupPosition).pointList.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions (see getGroupId and getChildId), so an id follows the index
		// rather than a particular chapter or point.
		return true;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// A new group row is inflated and has its views looked up once, then the holder is kept in
		// the view tag so recycled rows skip findViewById.
		if (convertView == null) {
			convertView = View.inflate(activity, R.layout.item_collect_group,
					null);
			groupHolder = new GroupViewHolder();
			groupHolder.title = (TextView) convertView.findViewById(R.id.sub);
			groupHolder.count = (TextView) convertView.findViewById(R.id.num);
			groupHolder.expandLayout = (ExpandRelativLayout) convertView
					.findViewById(R.id.rl);
			groupHolder.goButton = (ImageView) convertView.findViewById(R.id.ib);
			convertView.setTag(groupHolder);
		} else {
			groupHolder = (GroupViewHolder) convertView.getTag();
		}
		if (TYPE_MISTAKE.equals(type)) {
			groupHolder.count.setText("错误数量:" + getChapter(groupPosition).totalCounts
					+ "道");
		} else if (TYPE_COLLECT.equals(type)) {
			groupHolder.count.setText("收藏数量:" + getChapter(groupPosition).totalCounts
					+ "道");
		}
		// The listener is replaced on every bind because a recycled row may have shown another
		// chapter; it looks the chapter up by groupPosition only when clicked.
		groupHolder.goButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 点击按钮，跳到做题
				if (TYPE_MISTAKE.equals(type)) {
					startDoQuestion("from_mistake_chapter",
							getChapter(groupPosition).chapterID, "chapterId");
				} else if (TYPE_COLLECT.equals(type)) {
					startDoQuestion("from_collect_chapter",
							getChapter(groupPosition).chapterID, "chapterId");
				}
			}
		});

		groupHolder.title.setText(getChapter(groupPosition).chapterName);
		// Passing the expanded state lets the group layout reflect whether its children are
		// showing.
		groupHolder.expandLayout.setOpen(isExpanded);
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View
					.inflate(activity, R.layout.item_collect_child, null);
			childHolder = new ChildViewHolder();
			childHolder.name = (TextView) convertView.findViewById(R.id.name);
			childHolder.count = (TextView) convertView.findViewById(R.id.num);
			childHolder.layout = (ProcessRelativeLayout) convertView
					.findViewById(R.id.child_rl);
			convertView.setTag(childHolder);
		} else {
			childHolder = (ChildViewHolder) convertView.getTag();
		}

		// Captured as final so the click handler opens the point this row showed when it was
		// bound.
		final PointerInfo pointInfo = getPoint(groupPosition, childPosition);

		if (TYPE_MISTAKE.equals(type)) {
			childHolder.count.setText("错题数量:" + pointInfo.pointNum);
		} else if (TYPE_COLLECT.equals(type)) {
			childHolder.count.setText("收藏数量:" + pointInfo.pointNum);
		}

		childHolder.layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (TYPE_MISTAKE.equals(type)) {
					startDoQuestion("from_mistake_point", pointInfo.pointID,
							"pointId");
				} else if (TYPE_COLLECT.equals(type)) {
					startDoQuestion("from_collect_point", pointInfo.pointID,
							"pointId");
				}
			}
		});

		childHolder.name.setText(pointInfo.pointName);

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Child taps are handled only by the listener on the child layout, not by list selection.
		return false;
	}

	/**
	 * The third parameter is the bundle key for the id (chapterId or pointId here) and hides the
	 * type field inside this method. For a collected point the bundle holds
	 * model_doquestion=do_question_mode, key_from_where_doquestion=from_collect_point and pointId
	 * set to the point's id.
	 */
	private void startDoQuestion(String fromWhere, String key, String type) {
		Intent intent = new Intent(activity, DoQuestionActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("model_doquestion", "do_question_mode");
		bundle.putString("key_from_where_doquestion", fromWhere);
		bundle.putString(type, key);
		intent.putExtras(bundle);
		AnswerResultHelper.startActivityFromRight(intent, activity);
	}
}
