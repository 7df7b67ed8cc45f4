/*
 * Shows the PointMastInfo entries stored under the "well" argument through PointMasterAdapter and
 * rebinds them on every onResume. setPoints lets a caller push a new list.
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

public class WellMasterFragment extends BaseFragment {
	private ListView listView;
	private PointMasterAdapter adapter;
	private List<PointMastInfo> points;
	private ArrayList<String> names;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		listView = (ListView) findViewById(R.id.lv);
	}

	/**
	 * Binds at once, so initView must already have assigned listView; later calls only pass the
	 * list to the existing adapter.
	 */
	public void setPoints(List<PointMastInfo> points) {
		this.points = points;
		if (adapter == null) {
			adapter = new PointMasterAdapter(getActivity(), points);
			listView.setAdapter(adapter);
		} else {
			adapter.setPoints(points);
		}
	}

	@Override
	public void loadData() {
	}

	@Override
	public void onResume() {
		Bundle args = getArguments();
		if (args != null) {
			// Each resume rebuilds the adapter from the arguments, so a list pushed through
			// setPoints is replaced whenever a non-empty argument list is present.
			points = (ArrayList<PointMastInfo>) args.getSerializable("well");
			if (points != null && points.size() > 0) {
				adapter = new PointMasterAdapter(getActivity(), points);
				listView.setAdapter(adapter);
			}
		}
		super.onResume();
	}

	@Override
	public View createView(LayoutInflater inflater) {
		// names is reset to an empty list every time the view is created.
		names = new ArrayList<String>();
		return inflater.inflate(R.layout.fragment_master_level, null);
	}

	@Override
	public void releaseResources() {

	}

	@Override
	public void initData() {

	}
}
