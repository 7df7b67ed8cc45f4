/*
 * Draws a single-choice list of QuestionGroup titles. The row at selectedIndex gets the
 * highlighted background and a visible icon, and that row's subtitle is recorded as the selected
 * id. The starting selection is the major position saved in AppPrefs. Callers move it with
 * setSelectedIndex and read it back through getSelectedIndex and getSelectedId.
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
import com.obdera.med.exam.bank.app.entity.QuestionGroup;
import com.obdera.med.exam.bank.app.prefs.AppPrefs;

import java.util.List;

public class MajorAdapter extends BaseAdapter {

	private Context context;
	private int selectedIndex;
	private String selectedId;
	private List<QuestionGroup> items;// 列表数据

	/**
	 * 构造函数
	 * 
	 */
	public MajorAdapter(Context context, List<QuestionGroup> items) {
		super();
		this.context = context;
		this.items = items;
		// If the saved position is past the end of items, no row is highlighted and selectedId
		// stays null until it is set.
		this.selectedIndex = AppPrefs.getInstance2().getMajorPosition();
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
		LeftItemHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.left_listview_item, null);
			holder = new LeftItemHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.left_item_name);
			holder.iconView = (ImageView) convertView.findViewById(R.id.pop_left_icon);
			convertView.setTag(holder);
		} else {
			holder = (LeftItemHolder) convertView.getTag();
		}

		// Background and icon are set in both branches because recycled rows keep the look of the
		// row they last showed.
		if (position == selectedIndex) {
			convertView.setBackgroundResource(R.color.popup_right_bg);
			holder.iconView.setVisibility(View.VISIBLE);
		} else {
			convertView.setBackgroundResource(R.drawable.selector_left_normal);
			holder.iconView.setVisibility(View.GONE);
		}
		holder.nameView.setText(items.get(position).getTitle());
		// Only the highlighted row sets this, so getSelectedId returns its subtitle once that row
		// is drawn, unless setSelectedId is called afterwards.
		if (position == selectedIndex) {
			selectedId = items.get(position).getSubtitle();
		}
		return convertView;
	}

	/**
	 * Only the index is stored. The highlight and selectedId change when the list next redraws,
	 * for example after notifyDataSetChanged.
	 */
	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}
	
	private class LeftItemHolder {// 左侧ListView控件
		TextView nameView;// 名称
		ImageView iconView;// 状态图标
	}

	public String getSelectedId() {
		return selectedId;
	}

	public void setSelectedId(String selectedId) {
		this.selectedId = selectedId;
	}
}
