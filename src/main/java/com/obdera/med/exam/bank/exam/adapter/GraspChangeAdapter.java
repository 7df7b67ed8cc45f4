/*
 * Shows how mastery changed for each knowledge point: the point name, old and new mastery as
 * percentages in LoadingCircleView rings, and a star rating. The values are strings in
 * ExamSettings and are parsed on every bind. A null item or an empty field falls back to a blank
 * name, 0% or no stars. GraspViewFinder caches the row's child views in its tag.
 */
package com.obdera.med.exam.bank.exam.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.obdera.frame.device.StringUtils;
import com.obdera.med.exam.bank.R;
import com.obdera.med.exam.bank.exam.model.ExamSettings;
import com.obdera.med.exam.bank.widget.LoadingCircleView;

import java.util.List;

/**
 * 掌握度变化展示
 */
public class GraspChangeAdapter extends BaseAdapter {

	private Context context;
	private List<ExamSettings> items;

	public GraspChangeAdapter(Context context, List<ExamSettings> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return items != null ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.exam_answer_rsult_graspchang_item, null);
		}
		final TextView tv_pointName = GraspViewFinder.findView(convertView,
				R.id.grasp_point_name);
		final LoadingCircleView tv_old_level = GraspViewFinder.findView(
				convertView, R.id.grasp_point_old_level);
		final LoadingCircleView tv_new_level = GraspViewFinder.findView(
				convertView, R.id.grasp_point_new_level);
		final RatingBar rb_grsapChange = GraspViewFinder.findView(convertView,
				R.id.grasp_point_star);

		ExamSettings item = items.get(position);

		// The list may hold null items. Each field checks the item again, so every view gets its
		// own fallback.
		if (item == null || StringUtils.isEmpty(item.getPointName())) {
			tv_pointName.setText("");
		} else {
			tv_pointName.setText(item.getPointName());
		}

		// The fallback does not call setTextSize, so a recycled ring keeps whatever text size an
		// earlier bind gave it.
		if (item == null || StringUtils.isEmpty(item.getOldMaster())) {
			tv_old_level.setProgress(0);
			tv_old_level.setText("0%");
		} else {
			// oldMaster holds a fraction from 0 to 1. It is scaled to a percent and truncated, so
			// "0.756" becomes 75 and "75%". A non-numeric value throws here without being caught.
			String old_level = item.getOldMaster();
			int level = (int) (100 * Double.parseDouble(old_level));
			tv_old_level.setTextSize(20);
			tv_old_level.setProgress(level);
			tv_old_level.setText(level + "%");
		}

		if (item == null || StringUtils.isEmpty(item.getNewMaster())) {

			tv_new_level.setProgress(0);
			tv_new_level.setText("0%");
		} else {
			// The new level comes from newMaster and is scaled the same way as the old level.
			String new_level = item.getNewMaster();
			int level = (int) (100 * Double.parseDouble(new_level));
			tv_new_level.setTextSize(20);
			tv_new_level.setProgress(level);
			tv_new_level.setText(level + "%");
		}

		// pointLevel holds the star count. The literal text "null" counts as absent, and the value
		// must be a whole number: "3" gives 3 stars, while "3.0" throws.
		if (item == null || StringUtils.isEmpty(item.getPointLevel())
				|| item.getPointLevel().equals("null")) {

			// Zero stars for a missing level, an empty level or the literal "null".
			rb_grsapChange.setRating(0);
		} else {
			String starnums = item.getPointLevel();
			rb_grsapChange.setRating(Integer.parseInt(starnums));
		}

		return convertView;
	}

	/**
	 * Replaces the list and redraws. Null is allowed, since getCount and getItem check for it.
	 */
	public void setItems(List<ExamSettings> items) {
		this.items = items;
		super.notifyDataSetChanged();
	}

	// 视图查找器
	public static class GraspViewFinder {
		/**
		 * Same tag cache as the other finders. The row's tag must hold nothing but this
		 * SparseArray.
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
