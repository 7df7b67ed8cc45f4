/*
 * Draws a single-choice list of major names. The row at selectedIndex gets the title color and a
 * check icon, and that major's id is recorded as selectedId. The starting selection comes from the
 * major-select position saved in AppPrefs. setSelectedIndex changes which row is highlighted on
 * the next redraw.
 */
package com.obdera.med.exam.bank.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.med.exam.bank.R;
import com.obdera.med.exam.bank.app.entity.ExamPaper;
import com.obdera.med.exam.bank.app.prefs.AppPrefs;

import java.util.List;

public class MajorSelectAdapter extends BaseAdapter {

	private int selectedIndex;
	private String selectedId;
	private Context context;
	private List<ExamPaper> majors;

	public MajorSelectAdapter(Context context, List<ExamPaper> majors) {
		super();
		this.context = context;
		this.majors = majors;
		// An index outside the list highlights nothing and leaves selectedId null until a row is
		// drawn at a valid index or setSelectedId sets it.
		this.selectedIndex = AppPrefs.getInstance2().getMajorSelectPosition();
	}

	@Override
	public int getCount() {
		return majors == null ? 0 : majors.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MajorSelectHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_major_select, null);

			holder = new MajorSelectHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_major_name);
			holder.checkView = (ImageView) convertView.findViewById(R.id.iv_major_selected);
			convertView.setTag(holder);
		} else {
			holder = (MajorSelectHolder) convertView.getTag();
		}

		// The color and the check visibility are both set on every bind, so a recycled row drops
		// its previous highlight.
		if (position == selectedIndex) {
			holder.nameView.setTextColor(convertView.getResources().getColor(R.color.title_bg));
			holder.checkView.setVisibility(View.VISIBLE);
		} else {
			holder.nameView.setTextColor(convertView.getResources().getColor(R.color.black));
			holder.checkView.setVisibility(View.GONE);
		}
		holder.nameView.setText(majors.get(position).getMajorName());
		// Only the highlighted row updates this, so getSelectedId returns the highlighted row's
		// code unless setSelectedId is called afterwards.
		if (position == selectedIndex) {
			selectedId = majors.get(position).getMajorId();
		}

		return convertView;
	}

	/**
	 * Only the index is stored. Call notifyDataSetChanged to redraw the highlight and refresh
	 * selectedId.
	 */
	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	private class MajorSelectHolder {
		TextView nameView;
		ImageView checkView;
	}
	
	public String getSelectedId() {
		return selectedId;
	}
	
	 public void setSelectedId(String selectedId) {
		this.selectedId = selectedId;
	}
}
