/*
 * Shows a read-only list of honor titles loaded from the local database. Each row has an icon
 * fetched by ImageLoader, a name and a section text. initView finds the title bar and the list,
 * loadData fills the list through HonorAdapter, and initData wires the back view, which pops the
 * fragment back stack. Both loadData and initData rely on initView having assigned the views
 * first.
 */
package com.obdera.med.exam.bank.box.ui.fragmentt;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.med.exam.bank.R;
import com.obdera.med.exam.bank.box.db.BoxDao;
import com.obdera.med.exam.bank.box.entity.HornorBean;
import com.obdera.med.exam.bank.box.ui.BaseFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HonorInfoFragment extends BaseFragment implements View.OnClickListener {
	private ImageView backView;
	private TextView titleView;
	private ListView listView;

	@SuppressLint("NewApi")
	@Override
	public void initView() {
		backView = (ImageView) findViewById(R.id.public_title_left);
		titleView = (TextView) findViewById(R.id.public_title);
		titleView.setText("头衔说明");
		listView = (ListView) findViewById(R.id.lv);
	}

	@Override
	public void loadData() {
		// Queries every stored honor; when the result is null or empty no adapter is set, so the
		// list stays blank and no message is shown.
		List<HornorBean> honors = BoxDao.getInstance().queryAllHonors();
		if (honors != null && honors.size() > 0) {
			HonorAdapter adapter = new HonorAdapter(honors, appContext);
			listView.setAdapter(adapter);
		}
	}

	/**
	 * Maps the honor list straight to rows, so getItemId for position 3 is simply 3.
	 */
	private class HonorAdapter extends BaseAdapter {
		private Context context;
		private List<HornorBean> honors;
		/**
		 * Reassigned on every getView call, so it only ever holds the holder of the row bound most
		 * recently.
		 */
		ViewHolder holder = null;;

		public HonorAdapter(List<HornorBean> honors, Context context) {
			super();
			this.context = context;
			this.honors = honors;
		}

		@Override
		public int getCount() {

			return honors.size();
		}

		@Override
		public Object getItem(int position) {
			return getHonor(position);
		}

		public HornorBean getHonor(int position) {
			return honors.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Inflates item_hornor and caches its three child views in the row's tag only when no
			// recycled row is offered; a recycled row reuses its cached holder and skips the
			// findViewById lookups.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_hornor, null);
				holder = new ViewHolder();
				holder.icon = (ImageView) convertView.findViewById(R.id.iv);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.score = (TextView) convertView.findViewById(R.id.score);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			HornorBean honor = getHonor(position);
			// ImageLoader loads honorUrl into the icon; the section string goes into the view
			// named score.
			ImageLoader.getInstance().displayImage(honor.honorUrl, holder.icon);
			holder.name.setText(honor.honorName);
			holder.score.setText(honor.section);
			return convertView;

		}

	}

	static class ViewHolder {
		public ImageView icon;
		public TextView name;
		public TextView score;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View createView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.fragment_hornor, null);
	}

	@Override
	public void releaseResources() {

	}

	@Override
	public void initData() {
		backView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Any click on the registered back view leaves this screen by popping the back stack.
		getSupportFragmentManager().popBackStack();
	}

}
