/*
 * Lists QuesProgress records. Each row shows the user's answer, the start time and the end time in
 * three text views. Rows are reused, and their child views are cached in the row tag by
 * RecordViewFinder.
 */
package com.obdera.med.exam.bank.exam.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.med.exam.bank.R;
import com.obdera.med.exam.bank.exam.model.QuesProgress;

import java.util.ArrayList;

/**
 * 错题记录适配器
 */
public class ErrorRecordAdapter extends BaseAdapter {

	private Context context;

	private ArrayList<QuesProgress> records;

   /**
    * records must be non-null, because getCount and getItem use it without checking.
    */
   public ErrorRecordAdapter( Context context, ArrayList<QuesProgress> records) {
		this.context = context;
		this.records = records;
	}

	@Override
	public int getCount() {
		return records.size();
	}

	@Override
	public Object getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_error_record,
					null);
		}
		// This local records holds the single item for this row and hides the list field of the
		// same name.
		QuesProgress records = (QuesProgress)getItem(position);
		TextView tv_item_value = RecordViewFinder.findView(convertView,
				R.id.tv_item_value);
		TextView tv_item_date = RecordViewFinder.findView(convertView,
				R.id.tv_item_date);
		TextView tv_item_time = RecordViewFinder.findView(convertView,
				R.id.tv_item_time);

		// The date view shows the start time and the time view shows the end time.
		tv_item_value.setText(records.getUserAnswer());
		tv_item_date.setText(records.getStartTime());
		tv_item_time.setText(records.getEndTime());

		return convertView;

	}

	/**
	 * Replaces the whole list and redraws the rows. A null list would make getCount throw.
	 */
	public void setRecords(ArrayList<QuesProgress> records) {
		this.records = records;
		super.notifyDataSetChanged();
	}

	// 视图查找器
	public static class RecordViewFinder {
		/**
		 * Same tag cache as the other finders. The row's tag must hold nothing else, because it is
		 * cast to a SparseArray.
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
