/*
 * Lists course update packages for one major and lets the user start downloading one. getView
 * builds each row from a SubUpdateInfo, choosing the status text, the new icon, the progress bar
 * and the download button from its subStatus. The button's handler marks the item WAITING in
 * memory and through DownloadDao, then starts DownLoadService for that course. The list given to
 * the constructor is shared with the caller, and setItems refills it in place.
 */
package com.obdera.med.exam.bank.box.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.frame.device.NetworkUtil;
import com.obdera.frame.logging.Logger2;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.med.exam.bank.R;
import com.obdera.med.exam.bank.app.utils.CommonUtils;
import com.obdera.med.exam.bank.box.db.DownloadDao;
import com.obdera.med.exam.bank.box.entity.DownloadBean.SubUpdateInfo;
import com.obdera.med.exam.bank.box.entity.DownloadStatus;
import com.obdera.med.exam.bank.box.task.download.DownLoadService;
import com.obdera.med.exam.bank.box.task.download.TaskPoolManager;
import com.obdera.med.exam.bank.box.view.DownloadProgressView;

import java.util.List;

public class DownloadAdapter extends BaseAdapter {

	private Context context;

	/**
	 * Sent to DownLoadService with every download request made from this list.
	 */
	private String majorId;

	private List<SubUpdateInfo> subList;

	private ListView listView;

	public DownloadAdapter(ListView listView, Context context, String majorId,
			List<SubUpdateInfo> subList) {
		this.context = context;
		this.majorId = majorId;
		this.subList = subList;
		this.listView = listView;
	}

	public void setItems(List<SubUpdateInfo> list) {
		// The held list is cleared before the copy, so passing that same list in would leave it
		// empty.
		this.subList.clear();
		this.subList.addAll(list);
		this.notifyDataSetChanged();
	}

	public List<SubUpdateInfo> getItems() {
		return this.subList;
	}

	@Override
	public int getCount() {
		return subList.size();
	}

	@Override
	public Object getItem(int position) {
		return getSubUpdate(position);
	}

	public SubUpdateInfo getSubUpdate(int position) {
		return subList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call, so each row starts from the layout's defaults;
		// for WAITING and FAIL the status text is never set and keeps that default.
		View view = View.inflate(context, R.layout.item_download, null);
		TextView name = (TextView) view.findViewById(R.id.tv_name);
		TextView time = (TextView) view.findViewById(R.id.tv_date);
		TextView status = (TextView) view.findViewById(R.id.tv_upstatus);
		Button down = (Button) view.findViewById(R.id.btn_down);
		DownloadProgressView progress = (DownloadProgressView) view
				.findViewById(R.id.pg);
		TextView detail = (TextView) view.findViewById(R.id.tv_detail);
		ImageView newIcon = (ImageView) view.findViewById(R.id.iv_news);

		final SubUpdateInfo subUpdate = getSubUpdate(position);
		name.setText(subUpdate.courseName);
		time.setText(subUpdate.createTime);
		detail.setText(subUpdate.updateContent);

		if (subUpdate.subStatus == DownloadStatus.SUCCESS) {
			status.setText(context.getString(R.string.off_status_finish));
			// 隐藏感叹号
			newIcon.setVisibility(View.INVISIBLE);
			progress.setVisibility(View.INVISIBLE);
			down.setVisibility(View.GONE);
		} else if (subUpdate.subStatus == DownloadStatus.UNSTAR) {
			down.setClickable(true);
			down.setVisibility(View.VISIBLE);
			down.setText(context.getString(R.string.off_download));
			status.setText(context.getString(R.string.off_status_new));
			newIcon.setVisibility(View.VISIBLE);
			progress.setVisibility(View.INVISIBLE);
		} else if (subUpdate.subStatus == DownloadStatus.LOADING) {
			newIcon.setVisibility(View.VISIBLE);
			status.setText(context.getString(R.string.off_status_new));
			progress.setVisibility(View.VISIBLE);
			// The percentage is read from a static field on DownLoadService, so every LOADING row
			// shows the same value.
			progress.setPercenter(DownLoadService.progress);
			down.setVisibility(View.GONE);
		} else if (subUpdate.subStatus == DownloadStatus.WAITING) {
			newIcon.setVisibility(View.VISIBLE);
			progress.setVisibility(View.INVISIBLE);
			down.setVisibility(View.VISIBLE);
			down.setText(context.getString(R.string.off_wait));
		} else if (subUpdate.subStatus == DownloadStatus.FAIL) {
			newIcon.setVisibility(View.VISIBLE);
			progress.setVisibility(View.INVISIBLE);
			down.setVisibility(View.VISIBLE);
			down.setText(context.getString(R.string.off_download));
		}

		down.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!NetworkUtil.isNetworkAvailable(context)) {
					ToastUtil.showToast(context, "请检查网络");
					return;
				}
				// When checkWifi returns true the tap ends before any status change or service
				// start.
				if (CommonUtils.checkWifi(context, true)) {
					return;
				}
				Logger2.log("clickdown", "startDown" + subUpdate.courseName);
				// Setting WAITING on the in-memory item is what makes the redraw below show the
				// wait label; the database copy is updated with the same status.
				subUpdate.subStatus = DownloadStatus.WAITING;
				// The second task pool is paused while the status is written and the service is
				// started, and resumed afterwards.
				TaskPoolManager.getSecondPool().pause();
				DownloadDao.getInstance().updateSubjectStatus(
						"" + subUpdate.courseID, DownloadStatus.WAITING);
				// 后台启动下载任务
				Intent intent = new Intent(context, DownLoadService.class);
				// DownLoadService receives the major id under the key "marjorId" and the course
				// id, as a string, under "subjectId".
				intent.putExtra("marjorId", majorId);
				intent.putExtra("subjectId", "" + subUpdate.courseID);
				context.startService(intent);
				TaskPoolManager.getSecondPool().resume();
				// Redraws the list so this row switches to its WAITING look: wait label, hidden
				// progress bar, visible button.
				notifyDataSetChanged();
			}
		});

		return view;
	}
}
