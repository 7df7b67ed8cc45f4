/*
 * Lists exam papers with name, frequency, practice count and year. examMode picks between two row
 * layouts, and both must contain the four text view ids read into the holder. setPapers swaps in
 * the new list reference rather than copying it, so the caller's list becomes the adapter's list.
 */
package com.obdera.med.exam.bank.box.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.frame.device.StringUtils;
import com.obdera.med.exam.bank.R;
import com.obdera.med.exam.bank.box.entity.PaperInfo;

import java.util.List;

public class PaperAdapter extends BaseAdapter {
	private List<PaperInfo> papers;

	/**
	 * Fixed at construction, so recycled rows always come from the same layout.
	 */
	private boolean examMode;

	private Context context;

	PaperViewHolder viewHolder;

	public PaperAdapter(Context context, List<PaperInfo> papers,
			boolean examMode) {
		this.context = context;
		this.papers = papers;
		this.examMode = examMode;
	}

	public void setPapers(List<PaperInfo> papers) {
		this.papers = papers;
		this.notifyDataSetChanged();
	}

	static class PaperViewHolder {
		public TextView name;

		public TextView hard;

		public TextView times;

		public TextView year;
	}

	@Override
	public int getCount() {
		return papers.size();
	}

	@Override
	public Object getItem(int position) {
		return papers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			if (examMode) {
				convertView = View.inflate(context, R.layout.item_exam_paper,
						null);
			} else {
				convertView = View
						.inflate(context, R.layout.item_net_paper, null);
			}
			viewHolder = new PaperViewHolder();
			viewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.hard = (TextView) convertView.findViewById(R.id.tv_hard);
			viewHolder.times = (TextView) convertView.findViewById(R.id.tv_times);
			viewHolder.year = (TextView) convertView.findViewById(R.id.tv_year);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (PaperViewHolder) convertView.getTag();
		}
		PaperInfo paper = papers.get(position);

		viewHolder.name.setText(paper.getPaperName());
		// Both an empty value and the literal text "null" count as missing; a missing difficulty
		// shows 暂无 after the label.
		viewHolder.hard
				.setText("考频:"
						+ ((StringUtils.isEmpty(paper.getDifficultyLevel()) || "null"
								.equals(paper.getDifficultyLevel())) ? "暂无"
								: paper.getDifficultyLevel()));
		// A missing practice count leaves only the label, 练习次数:, with nothing after it.
		viewHolder.times
				.setText("练习次数:"
						+ (("null".equals(paper.getStudyTimes()) || StringUtils
								.isEmpty(paper.getStudyTimes())) ? ""
								: paper.getStudyTimes()));
		// Unlike the other fields, a missing year blanks the whole text; a present one gets 年
		// appended.
		viewHolder.year
				.setText(("null".equals(paper.getYear()) || StringUtils
						.isEmpty(paper.getYear())) ? "" : paper.getYear() + "年");
		return convertView;
	}

}
