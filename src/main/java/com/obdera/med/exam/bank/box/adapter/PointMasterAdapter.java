/*
 * Lists knowledge points with their mastery value, level stars and a button that opens
 * DoQuestionActivity for that point. getView parses the PointMastInfo strings into numbers for a
 * RateView and a RatingBar. The button passes the point id through launchDoQuestion. The list
 * given to the constructor is shared, and setPoints refills it in place.
 */
package com.obdera.med.exam.bank.box.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.obdera.med.exam.bank.R;
import com.obdera.med.exam.bank.box.entity.PointMastInfo;
import com.obdera.med.exam.bank.exam.util.AnswerResultHelper;
import com.obdera.med.exam.bank.exam.ui.DoQuestionActivity;
import com.obdera.med.exam.bank.widget.RateView;

import java.util.List;

/**
 * 知识点掌握情况
 */
public class PointMasterAdapter extends BaseAdapter {
	private Activity activity;

	private List<PointMastInfo> points;

	public PointMasterAdapter(Activity activity, List<PointMastInfo> points) {
		this.activity = activity;
		this.points = points;
	}

	public void setPoints(List<PointMastInfo> points) {
		// The held list is cleared before the copy, so passing that same list in would leave it
		// empty.
		this.points.clear();
		this.points.addAll(points);
		this.notifyDataSetChanged();
	}

	static class PointMasterViewHolder {
		public TextView name;

		public RateView rate;

		public RatingBar ratingBar;

		public ImageButton goButton;
	}

	PointMasterViewHolder viewHolder;

	@Override
	public int getCount() {
		return points.size();
	}

	@Override
	public Object getItem(int position) {
		return getPoint(position);
	}

	public PointMastInfo getPoint(int position) {
		return points.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(activity, R.layout.item_master_status,
					null);
			viewHolder = new PointMasterViewHolder();
			viewHolder.name = (TextView) convertView.findViewById(R.id.pointname);
			viewHolder.rate = (RateView) convertView.findViewById(R.id.rate);
			viewHolder.ratingBar = (RatingBar) convertView.findViewById(R.id.ratebar);
			viewHolder.goButton = (ImageButton) convertView.findViewById(R.id.ib);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (PointMasterViewHolder) convertView.getTag();
		}
		final PointMastInfo pointInfo = getPoint(position);
		viewHolder.name.setText(pointInfo.pointName);
		// Dots are removed before parsing, so "0.75" becomes "075" and then 75; a null master
		// throws NullPointerException and any other non-digit text throws NumberFormatException.
		viewHolder.rate.setPercenter(Integer.parseInt(pointInfo.master.replace(".",
				"")));
		// A null level shows zero stars; a non-numeric level throws NumberFormatException.
		viewHolder.ratingBar
				.setRating(Float
						.parseFloat(pointInfo.pointLevel == null ? "0"
								: pointInfo.pointLevel));

		// Reset on each bind because the row may be recycled; pointInfo is captured final so the
		// tap opens the point this row showed.
		viewHolder.goButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				launchDoQuestion("from_point", pointInfo.pointID);
			}
		});

		return convertView;
	}

	/**
	 * The key is stored as chapterId, with pointId set to "-2", only when fromWhere equals
	 * "from_chatper". Any other origin, including the "from_point" passed from getView, stores the
	 * key as pointId.
	 */
	private void launchDoQuestion(String fromWhere, String key) {
		Intent intent = new Intent(activity, DoQuestionActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("model_doquestion", "do_question_mode");
		bundle.putString("key_from_where_doquestion", fromWhere);
		if (fromWhere.equals("from_chatper")) {
			bundle.putString("chapterId", key);
			bundle.putString("pointId", "-2");
		} else {
			bundle.putString("pointId", key);
		}
		intent.putExtras(bundle);
		AnswerResultHelper.startActivityFromRight(intent, activity);

	}

}
