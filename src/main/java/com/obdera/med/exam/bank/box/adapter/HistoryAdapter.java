/*
 * Shows exam history records, each row giving the paper name, score and time from a HisInfo. The
 * record list can start as null; appendRecords, mergeRecords and setRecords adopt the incoming
 * list in that case. Otherwise they change the held list in place before notifying the view.
 */
package com.obdera.med.exam.bank.box.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.frame.device.StringUtils;
import com.obdera.med.exam.bank.R;
import com.obdera.med.exam.bank.box.entity.HisInfo;

import java.util.List;

public class HistoryAdapter extends BaseAdapter {

	private List<HisInfo> records;

	private Context context;

	private HistoryViewHolder viewHolder;

	public HistoryAdapter(Context context, List<HisInfo> records) {
		super();
		this.context = context;
		this.records = records;
	}

	/**
	 * Returns null when the list is null or empty instead of throwing; a non-empty list is still
	 * indexed directly, so position must be in range.
	 */
	public HisInfo getRecordSafe(int position) {
		if (null != records && null != records && !records.isEmpty()) {
			return records.get(position);
		} else {
			return null;
		}
	}

	@Override
	public int getCount() {
		// Needs a non-null list; with a null list this throws NullPointerException.
		return records.size();
	}

	@Override
	public Object getItem(int position) {
		return getRecord(position);
	}

	public HisInfo getRecord(int position) {
		return records.get(position);
	}

	/**
	 * 添加考试记录
	 * 
	 * @param records
	 */
	public void appendRecords(List<HisInfo> records) {
		// Behaves exactly like mergeRecords: new records go on the end and duplicates are kept.
		if (null == this.records) {
			this.records = records;
		} else {
			this.records.addAll(records);
		}
		this.notifyDataSetChanged();
	}

	/**
	 * 添加考试记录
	 * 
	 * @param records
	 */
	public void mergeRecords(List<HisInfo> records) {
		if (null == this.records) {
			this.records = records;
		} else {
			this.records.addAll(records);
		}
		this.notifyDataSetChanged();
	}

	public void setRecords(List<HisInfo> records) {
		// Replaces the contents but keeps the same list object whenever one is already held.
		if (null == this.records) {
			this.records = records;
		} else {
			this.records.clear();
			this.records.addAll(records);
		}
		this.notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View
					.inflate(context, R.layout.item_answer_exam, null);
			viewHolder = new HistoryViewHolder();
			viewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.score = (TextView) convertView.findViewById(R.id.tv_score);
			viewHolder.time = (TextView) convertView.findViewById(R.id.tv_times);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (HistoryViewHolder) convertView.getTag();
		}
		HisInfo record = records.get(position);
		viewHolder.name.setText(record.paperViewName);
		// An empty score is written back into the record as "0", so the model object itself
		// changes and the row reads 得分:0.
		if (StringUtils.isEmpty(record.lastScore)) {
			record.lastScore = "0";
		}
		viewHolder.score.setText("得分:" + record.lastScore);
		viewHolder.time.setText("时间:" + record.createTime);
		return convertView;
	}

	static class HistoryViewHolder {
		public TextView name;

		public TextView score;

		public TextView time;
	}

}
