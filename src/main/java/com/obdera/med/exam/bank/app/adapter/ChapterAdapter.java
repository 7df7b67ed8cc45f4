/*
 * Backs a two-level list of chapters and their exam points. Each ExamRecord is a group row with
 * its name and point count. The one shared list of UserProfile rows appears under every group,
 * each with a mastery bar and a star rating. Whether a group may open depends on practice mode,
 * network state and whether the chapter stored in AppPrefs has downloaded data. Tapping a group's
 * right icon starts DoQuestionActivity for that chapter, or opens LoginActivity outside practice
 * mode.
 */
package com.obdera.med.exam.bank.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.obdera.analysis.util.NetworkUtils;
import com.obdera.frame.device.StringUtils;
import com.obdera.med.exam.bank.R;
import com.obdera.med.exam.bank.app.dao.PointDao;
import com.obdera.med.exam.bank.app.entity.ExamRecord;
import com.obdera.med.exam.bank.app.entity.PageExtra;
import com.obdera.med.exam.bank.app.entity.UserProfile;
import com.obdera.med.exam.bank.app.prefs.AppPrefs;
import com.obdera.med.exam.bank.app.ui.LoginActivity;
import com.obdera.med.exam.bank.box.view.ExpandRelativLayout;
import com.obdera.med.exam.bank.exam.ui.DoQuestionActivity;
import com.obdera.med.exam.bank.exam.util.AnswerResultHelper;
import com.obdera.med.exam.bank.widget.RateView;

import java.util.List;

public class ChapterAdapter extends BaseExpandableListAdapter {

	private List<ExamRecord> groups;
	private LayoutInflater groupInflater;
	private LayoutInflater childInflater;
	private List<UserProfile> children;
	private Context context;
	/**
	 * Passed to DoQuestionActivity as subjectID, and used with the user id as the key for the
	 * last-done chapter name.
	 */
	private String subjectId;

	public ChapterAdapter(Context context, List<ExamRecord> groups, List<UserProfile> children,
			String subjectId) {
		super();
		this.context = context;
		this.groups = groups;
		this.children = children;
		this.groupInflater = LayoutInflater.from(context);
		this.childInflater = LayoutInflater.from(context);
		this.subjectId = subjectId;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// The group position is ignored, so every group reads the same children list.
		return (children.size() == 0) ? null : children.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChapterChildHolder holder = null;
		// The row's views are inflated and cached in a holder on first use; recycled rows reuse
		// the holder stored as the view tag.
		if (convertView == null) {
			convertView = childInflater.inflate(R.layout.item_chapter_child, null);
			holder = new ChapterChildHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.point_main_name);// 考点标题
			holder.progressView = (RateView) convertView.findViewById(R.id.point_progress_view);// 正确率
			holder.starView = (RatingBar) convertView.findViewById(R.id.point_star);// 星星
			holder.iconView = (ImageView) convertView.findViewById(R.id.point_right_icon);// 右侧开始做题图标
			convertView.setTag(holder);
		} else {
			holder = (ChapterChildHolder) convertView.getTag();
		}

		if (children.size() > 0) {
			UserProfile item = children.get(childPosition);
			holder.nameView.setText(item.getPointName());
			// Mastery arrives as a fraction string and is scaled to a whole percent by truncation:
			// "0.756" becomes 75. A missing or empty value shows 0, and a non-numeric string makes
			// parseDouble throw.
			if (item.getMasterLevel() != null && !item.getMasterLevel().equals("") ) {
				holder.progressView.setPercenter((int) (Double.parseDouble(item.getMasterLevel()) * 100));
			} else {
				holder.progressView.setPercenter(0);
			}
			// The literal text "null" is treated like a missing star level, which gives 0 stars;
			// otherwise "3.5" gives three and a half stars.
			if(item.getStarLevel() != null && !"".equals(item.getStarLevel()) && !"null".equals(item.getStarLevel())){
				holder.starView.setRating(Float.parseFloat(item.getStarLevel()));
			}else{
				holder.starView.setRating(0);
			}
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Every group gets the same count, because children is not split per group.
		return children == null ? 0 : children.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Unlike the count methods, this does not guard against a null groups list.
		return groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groups == null ? 0 : groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are a constant 0, which matches hasStableIds returning false.
		return 0;
	}

	@Override
	public View getGroupView(final int position, boolean isExpanded, View convertView,
			ViewGroup parent) {
		ChapterGroupHolder holder = null;
		if (convertView == null) {
			convertView = groupInflater.inflate(R.layout.item_chapter_group, null);
			holder = new ChapterGroupHolder();
			holder.expandLayout = (ExpandRelativLayout) convertView.findViewById(R.id.expand_list);// 右侧折叠容器控件
			holder.titleView = (TextView) convertView.findViewById(R.id.chapter_main_name);// 标题，相当于"章节"
			holder.subtitleView = (TextView) convertView.findViewById(R.id.chapter_sub_name);// 副标题，对应考点个数
			holder.iconView = (ImageView) convertView.findViewById(R.id.chapter_right_icon);// 右侧箭头按钮
			holder.text1View = (TextView) convertView.findViewById(R.id.sub_text_1);// 左侧文字
			holder.text2View = (TextView) convertView.findViewById(R.id.sub_text_2);// 右侧文字
			convertView.setTag(holder);
		} else {
			holder = (ChapterGroupHolder) convertView.getTag();
		}

		ExamRecord group = groups.get(position);
		holder.titleView.setText(group.getChapterName());
		String subTitle = group.getPointCount();
		
		// A point count that is empty, "0" or the text "null" blanks all three labels. Otherwise
		// the labels read 考点 N 个, for example 考点 12 个.
		if (StringUtils.isEmpty(subTitle) || "0".equals(subTitle)
				|| "null".equals(subTitle)) {
			holder.text1View.setText("");
			holder.subtitleView.setText("");
			holder.text2View.setText("");
		} else {
			holder.text1View.setText("考点");
			holder.subtitleView.setText(subTitle);
			holder.text2View.setText("个");
		}
		
			// Outside practice mode the arrow container is always closed. Online it follows
			// isExpanded. Offline it follows isExpanded when the AppPrefs chapter has downloaded
			// data or when children is non-empty, and is forced closed otherwise.
			if (PageExtra.isPracticeMode()) {
				if (NetworkUtils.isConnected(context)) {
					holder.expandLayout.setOpen(isExpanded);
				} else {
					if (PointDao.getInstance().isSubjectDownloaded(AppPrefs.getInstance2().getChapterId())) {// 判断是否有底层下载包数据
						holder.expandLayout.setOpen(isExpanded);
					} else {
						if (children.size() == 0) {// 当底层数据为0则不允许折叠（没有网络或者没进入底层的下载包的练习模块）
							holder.expandLayout.setOpen(false);
						}else{
							holder.expandLayout.setOpen(isExpanded);
						}
					}
				}
				
			} else {
				holder.expandLayout.setOpen(false);
			}

		// A new listener is set on every bind so that it captures this row's position; a recycled
		// view would otherwise keep the previous row's listener.
		holder.iconView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (PageExtra.isPracticeMode()) {
					// Stores this chapter's name per user and subject before the question screen
					// opens.
					AppPrefs.getInstance2().setLastDoName(PageExtra.getUserId(), subjectId,
							groups.get(position).getChapterName());
					startDoQuestion("from_chatper", groups.get(position).getChapterId());
				} else {
					Intent intent = new Intent(context, LoginActivity.class);
					context.startActivity(intent);
				}
			}
		});

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Replaces both lists by reference and redraws the visible rows.
	 */
	public void updateData(List<ExamRecord> groups, List<UserProfile> children) {
		this.groups = groups;
		this.children = children;
		notifyDataSetChanged();
	}

	static class ChapterGroupHolder {
		ExpandRelativLayout expandLayout;
		TextView titleView;
		TextView subtitleView;
		ImageView iconView;
		TextView text1View;
		TextView text2View;
	}

	static class ChapterChildHolder {
		TextView nameView;
		RateView progressView;
		RatingBar starView;
		ImageView iconView;
	}

	/**
	 * Chapter launches carry the chapter id plus pointId "-2"; any other source carries the id as
	 * pointId. subjectId and the do-question mode are added in both cases. The cast requires the
	 * adapter's context to be an Activity.
	 */
	private void startDoQuestion(String from_where, String id) {
		Intent intent = new Intent(context, DoQuestionActivity.class);

		Bundle mBundle = new Bundle();
		mBundle.putString("model_doquestion", "do_question_mode");
		mBundle.putString("key_from_where_doquestion", from_where);
		if (from_where.equals("from_chatper")) {
			mBundle.putString("chapterId", id);
			mBundle.putString("pointId", "-2");
		} else {
			mBundle.putString("pointId", id);
		}
		mBundle.putString("subjectID", subjectId);
		intent.putExtras(mBundle);

		AnswerResultHelper.startActivityFromRight(intent, (Activity) context);
	}
}
