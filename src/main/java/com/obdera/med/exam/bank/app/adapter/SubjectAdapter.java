/*
 * Draws a single-choice list of ChoiceOption texts. The row at selectedIndex shows a check icon
 * when showCheckIcon is true, and its subject id becomes selectedId. The starting selection is the
 * subject position saved in AppPrefs. setItems replaces the data and redraws, while
 * setSelectedIndex and setShowCheckIcon only change fields that take effect on the next redraw.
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
import com.obdera.med.exam.bank.app.entity.ChoiceOption;
import com.obdera.med.exam.bank.app.prefs.AppPrefs;

import java.util.List;

public class SubjectAdapter extends BaseAdapter {

	private Context context;
	private List<ChoiceOption> items;
	private int selectedIndex;
	private String selectedId;
	/**
	 * When this is false, the selected row still sets selectedId but is drawn without its icon.
	 */
	private boolean showCheckIcon = true;

	public SubjectAdapter(Context context, List<ChoiceOption> items) {
		super();
		this.context = context;
		this.items = items;
		// A saved position outside the list highlights no row and leaves selectedId null.
		this.selectedIndex = AppPrefs.getInstance2().getSubjectPosition();
	}

	@Override
	public int getCount() {
		return (items == null) ? 0 : items.size();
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
		RightItemHolder holder = null;
		if (convertView == null) {
			holder = new RightItemHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.right_listview_item, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.right_item_name);
			holder.iconView = (ImageView) convertView.findViewById(R.id.pop_right_icon);
			convertView.setTag(holder);
		} else {
			holder = (RightItemHolder) convertView.getTag();
		}

		// The icon is reset on every bind because recycled rows keep the visibility of the row
		// they last showed.
		if (position == selectedIndex) {
			if (showCheckIcon) {
				holder.iconView.setVisibility(View.VISIBLE);
			} else {
				holder.iconView.setVisibility(View.GONE);
			}

		} else {
			holder.iconView.setVisibility(View.GONE);
		}
		holder.nameView.setText(items.get(position).getContent());
		// Only the highlighted row sets this, so getSelectedId returns its image value once that
		// row is drawn, unless setSelectedId is called afterwards.
		if (position == selectedIndex) {
			setSelectedId(items.get(position).getSubjectId());
		}

		return convertView;
	}

	public String getSelectedId() {
		return selectedId;
	}

	/**
	 * The selection index is kept as it was, so it may now point at a different item or past the
	 * end of the new list. selectedId follows only when the row at that index is next drawn.
	 */
	public void setItems(List<ChoiceOption> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	public void setSelectedId(String selectedId) {
		this.selectedId = selectedId;
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	private class RightItemHolder {
		TextView nameView;// 名称文本
		ImageView iconView;// 状态图标
	}

	public boolean isShowCheckIcon() {
		return showCheckIcon;
	}

	public void setShowCheckIcon(boolean showCheckIcon) {
		this.showCheckIcon = showCheckIcon;
	}
}
