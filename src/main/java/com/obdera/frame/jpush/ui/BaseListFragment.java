/*
 * List fragment that collects header and footer views before its view exists. On every
 * onCreateView it stacks them into one vertical header layout and one vertical footer layout,
 * attaches both to the ListView, and shows the empty-data text.
 */
package com.obdera.frame.jpush.ui;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.R2;

import java.util.ArrayList;

/**
 * 带有头部视图、尾部视图和空数据提示的列表Fragment
 */
public class BaseListFragment extends ListFragment {

	/**
	 * Views added after onCreateView only appear the next time the view is created.
	 */
	private ArrayList<View> headerViews = new ArrayList<View>();
	private ArrayList<View> footerViews = new ArrayList<View>();

	private LinearLayout headerLayout;
	private LinearLayout footerLayout;
	private CharSequence emptyText = "暂无数据";

	public void addHeaderView(View v) {
		addHeaderViewInternal(v);
	}

	public void addFooterView(View v) {
		addFooterViewInternal(v);
	}

	private void addHeaderViewInternal(View v) {
		headerViews.add(v);
	}

	private void addFooterViewInternal(View v) {
		footerViews.add(v);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R2.Layout.jpush_fragment_list, null);
		ListView listView = (ListView) root.findViewById(android.R.id.list);
		TextView emptyView = (TextView) root.findViewById(R2.Id.tv);

		headerLayout = new LinearLayout(getActivity());
		footerLayout = new LinearLayout(getActivity());
		headerLayout.setOrientation(LinearLayout.VERTICAL);
		footerLayout.setOrientation(LinearLayout.VERTICAL);
		for (View temp : headerViews) {
			// A view still attached to the layout from an earlier onCreateView must be detached
			// first, since a view can have only one parent and addView would throw.
			if (temp.getParent() != null) ((ViewGroup) temp.getParent()).removeView(temp);
			headerLayout.addView(temp);
		}
		for (View temp : footerViews) {
			if (temp.getParent() != null) ((ViewGroup) temp.getParent()).removeView(temp);
			footerLayout.addView(temp);
		}
		listView.addHeaderView(headerLayout);
		listView.addFooterView(footerLayout);
		emptyView.setText(emptyText);
		return root;
	}

	/**
	 * Only stored here; the text takes effect on the next onCreateView.
	 */
	public void setEmptyText(CharSequence text) {
		this.emptyText = text;
	}

}
