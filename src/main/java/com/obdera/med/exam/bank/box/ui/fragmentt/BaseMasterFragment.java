/*
 * Shows a list of PointMastInfo items in a ListView through a PointMasterAdapter. The host
 * supplies data in one of two ways: as a serializable list under the argument key "base", read in
 * onLoadData, or by calling updatePointMasts directly. The adapter is created on first use and
 * reused after that.
 */
package com.obdera.med.exam.bank.box.ui.fragmentt;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.obdera.med.exam.bank.R;
import com.obdera.med.exam.bank.box.adapter.PointMasterAdapter;
import com.obdera.med.exam.bank.box.entity.PointMastInfo;
import com.obdera.med.exam.bank.box.ui.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 主要考点master列表 fragment
 */
public class BaseMasterFragment extends BaseFragment {

	private ListView listView;
	private List<PointMastInfo> pointMasts;
	private PointMasterAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View createView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.fragment_master_level, null);
	}

	@Override
	public void initView() {
		listView = (ListView) findViewById(R.id.lv);
	}

	@Override
	public void initData() {

	}

	@Override
	public void loadData() {

	}

	@Override
	public void onLoadData() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			// Unchecked cast: the argument must have been stored as a serializable list of
			// PointMastInfo, or this line throws a ClassCastException.
			pointMasts = (ArrayList<PointMastInfo>) bundle
					.getSerializable("base");
			// A null or empty list leaves the adapter untouched, so any rows already shown stay on
			// screen.
			if(pointMasts != null &&pointMasts.size() > 0){
				if (adapter == null) {
					adapter = new PointMasterAdapter(getActivity(), pointMasts);
					listView.setAdapter(adapter);
				} else {
					adapter.setPoints(pointMasts);
					listView.setAdapter(adapter);
				}
			}
		}
		// The base class runs only after the list has been bound.
		super.onLoadData();
	}

	@Override
	public void releaseResources() {

	}

	/**
	 * Must be called after initView, because the first call hands the adapter to listView. Unlike
	 * onLoadData, it has no empty check and does not set the adapter on the list again.
	 */
	public void updatePointMasts(List<PointMastInfo> pointMasts) {
		this.pointMasts = pointMasts;
		if (adapter == null) {
			adapter = new PointMasterAdapter(getActivity(), pointMasts);
			listView.setAdapter(adapter);
		} else {
			adapter.setPoints(pointMasts);
		}
	}

}
