/*
 * Backs a two-level list in which each ExamPaper is a major group row. The one courses list of
 * ChapterStat rows appears under every major, each row with its name and mastery bar. A group row
 * shows an open or close arrow according to its expanded state. The major whose id matches the
 * filter major saved in AppPrefs for the current user shows a check icon in place of the ok label.
 * updateData swaps both lists and redraws.
 */
package com.obdera.med.exam.bank.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.obdera.frame.device.StringUtils;
import com.obdera.med.exam.bank.R;
import com.obdera.med.exam.bank.app.entity.ChapterStat;
import com.obdera.med.exam.bank.app.entity.ExamPaper;
import com.obdera.med.exam.bank.app.entity.PageExtra;
import com.obdera.med.exam.bank.app.prefs.AppPrefs;
import com.obdera.med.exam.bank.widget.RateView;

import java.util.List;

public class MajorAdapter2 extends BaseExpandableListAdapter {

	private Context context;
	private LayoutInflater groupInflater;
	private LayoutInflater childInflater;
	private List<ExamPaper> majors;
	private List<ChapterStat> courses;

	public MajorAdapter2(Context context, List<ExamPaper> majors, List<ChapterStat> courses) {
		super();
		this.context = context;
		this.majors = majors;
		this.courses = courses;
		this.groupInflater = LayoutInflater.from(context);
		this.childInflater = LayoutInflater.from(context);
	}

	@Override
	public int getGroupCount() {
		return majors == null ? 0 : majors.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Every group reports the same count because courses is not split per major.
		return courses == null ? 0 : courses.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return majors.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns null only when courses is empty, in which case the count is also 0. A null
		// courses list is not guarded here.
		return (courses.size() == 0) ? null : courses.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are a constant 0, which matches hasStableIds returning false.
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		MajorHolder holder = null;
		// The row's views are cached in a holder on first inflate, and recycled rows take the
		// holder back from the tag.
		if (convertView == null) {
			convertView = groupInflater.inflate(R.layout.item_major_list, null);
			holder = new MajorHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.major_name);
			holder.okView = (TextView) convertView.findViewById(R.id.tv_ok);
			holder.openCloseView = (ImageView) convertView.findViewById(R.id.openCloseImg);
			holder.checkView = (ImageView) convertView.findViewById(R.id.iv_ok);
			convertView.setTag(holder);
		} else {
			holder = (MajorHolder) convertView.getTag();
		}

		ExamPaper major = majors.get(groupPosition);
		holder.nameView.setText(major.getMajorName());

		// Expanded rows get the close selector and collapsed rows the open one. Both branches set
		// it because rows are recycled.
		if (isExpanded) {
			holder.openCloseView.setImageResource(R.drawable.close_major_selector);
		} else {
			holder.openCloseView.setImageResource(R.drawable.open_major_selector);
		}

		// An empty saved filter major marks no row. A match shows the check and hides the ok label
		// with INVISIBLE, which keeps its space in the layout; every other major shows the ok
		// label.
		if (!StringUtils.isEmpty(AppPrefs.getInstance2().getFiltrationMajor(PageExtra.getUserId()))
				&& AppPrefs.getInstance2().getFiltrationMajor(PageExtra.getUserId()).equals(major.getMajorId())) {
			holder.checkView.setVisibility(View.VISIBLE);
			holder.okView.setVisibility(View.INVISIBLE);
		} else {
			holder.checkView.setVisibility(View.INVISIBLE);
			holder.okView.setVisibility(View.VISIBLE);
		}

		holder.okView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		CourseHolder holder = null;
		if (convertView == null) {
			convertView = childInflater.inflate(R.layout.item_course, null);
			holder = new CourseHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_course_name);
			holder.progressView = (RateView) convertView.findViewById(R.id.progress_view);
			holder.starView = (RatingBar) convertView.findViewById(R.id.chapter_star);
			convertView.setTag(holder);
		} else {
			holder = (CourseHolder) convertView.getTag();
		}

		// The group position is ignored, so each major shows the same course at a given child
		// index.
		ChapterStat course = courses.get(childPosition);
		holder.nameView.setText(course.getCourseName());
		// The rate is a fraction scaled to a whole percent by truncation: 0.456 gives 45.6, which
		// is drawn as 45.
		holder.progressView.setPercenter((int) (course.getMasterRate() * 100.0));
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Replaces both lists by reference and redraws the visible rows.
	 */
	public void updateData(List<ExamPaper> majorList, List<ChapterStat> courses) {
		majors = majorList;
		this.courses = courses;
		notifyDataSetChanged();
	}

	static class MajorHolder {
		TextView nameView;
		ImageView openCloseView;
		TextView okView;
		ImageView checkView;
	}

	static class CourseHolder {
		TextView nameView;
		RateView progressView;
		RatingBar starView;
	}
}
