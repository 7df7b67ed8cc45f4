/*
 * Shows PointMastInfo entries through PointMasterAdapter. The list is filled either from the "no"
 * fragment argument in loadData or later by a caller through setPoints.
 */
package com.obdera.med.exam.bank.box.ui.fragmentt;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.obdera.med.exam.bank.R;
import com.obdera.med.exam.bank.box.adapter.PointMasterAdapter;
import com.obdera.med.exam.bank.box.entity.PointMastInfo;
import com.obdera.med.exam.bank.box.ui.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class NoneMasterFragment extends BaseFragment {

	private ListView listView;
	private PointMasterAdapter adapter;
	private List<PointMastInfo> points;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		listView = (ListView) findViewById(R.id.lv);
	}

	/**
	 * With no adapter yet, creation is posted 200 ms later on the calling thread's looper, so
	 * listView must be assigned by then; otherwise the existing adapter just receives the new
	 * list.
	 */
	public void setPoints(final List<PointMastInfo> points) {
		this.points = points;
		if (adapter == null) {
			new Handler().postDelayed(new Runnable() {
				public void run() {
					adapter = new PointMasterAdapter(getActivity(), points);
					listView.setAdapter(adapter);
				}
			}, 200);
		} else {
			adapter.setPoints(points);
		}
	}

	@Override
	public void onResume() {
		
		super.onResume();
	}

	@Override
	public void loadData() {
		Bundle args = getArguments();
		if (args != null) {
			// Points arrive serialized under the key "no"; a missing or empty list leaves the list
			// view without an adapter.
			points = (ArrayList<PointMastInfo>) args.getSerializable("no");
			if (points != null && points.size() > 0) {
				adapter = new PointMasterAdapter(getActivity(), points);
				listView.setAdapter(adapter);
			}
		}
	}

	@Override
	public View createView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.fragment_master_level, null);
	}

	@Override
	public void releaseResources() {

	}

	@Override
	public void initData() {

	}
}
