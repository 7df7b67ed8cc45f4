/*
 * Manages offline packages for one major, with one SubUpdateInfo per course. refreshData uses
 * DownloadListTask to fetch from the network only when the network is up and the last successful
 * fetch is more than 48 hours old. In every other case, and on failure or an empty response, it
 * reads from DownloadDao. infoMap maps each courseID string to the same SubUpdateInfo objects the
 * adapter holds. This lets the download callbacks look up an item, change its subStatus and patch
 * its visible row directly. A row's child index is its position in the adapter's items minus the
 * list's first visible position.
 */
package com.obdera.med.exam.bank.box.ui.fragmentt;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.frame.device.NetworkUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.med.exam.bank.R;
import com.obdera.med.exam.bank.app.prefs.AppPrefs;
import com.obdera.med.exam.bank.box.adapter.DownloadAdapter;
import com.obdera.med.exam.bank.box.db.DownloadDao;
import com.obdera.med.exam.bank.box.entity.DownloadBean;
import com.obdera.med.exam.bank.box.entity.DownloadBean.SubUpdateInfo;
import com.obdera.med.exam.bank.box.entity.DownloadStatus;
import com.obdera.med.exam.bank.box.task.download.TaskPoolManager;
import com.obdera.med.exam.bank.box.task.DownloadListTask;
import com.obdera.med.exam.bank.box.ui.BaseFragment;
import com.obdera.med.exam.bank.box.view.DownloadProgressView;
import com.obdera.med.exam.bank.widget.xlistview.ActionSlideExpandableListView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 离线包管理
 */
@SuppressLint("ParcelCreator")
public class DownloadFragment extends BaseFragment {

	private ActionSlideExpandableListView listView;
	private DownloadAdapter adapter;
	private String majorId;
	private Button downloadButton;
	/**
	 * Set false while progress arrives. Set true after initView, after a local load and after a
	 * failure.
	 */
	boolean loaded;
	private String currentCourseId;
	private DownloadProgressView progressView;
	private List<SubUpdateInfo> subUpdateInfos;
	/**
	 * A concurrent map because loadLocalData fills it from a pool thread while the download
	 * callbacks read it.
	 */
	private ConcurrentHashMap<String,SubUpdateInfo> infoMap =  new ConcurrentHashMap<String,SubUpdateInfo>();
	@Override
	public View createView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.fragment_download, null);
	}

	@Override
	public void initView() {
		loaded = true;
		listView = (ActionSlideExpandableListView) findViewById(R.id.xlv);
	}

	@Override
	public void initData() {
	}

	@Override
	public void loadData() {
		refreshData();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		subUpdateInfos= new ArrayList<SubUpdateInfo>();
		// The argument key is spelled "marjorId". getArguments() must not be null here, or
		// onCreate throws.
		majorId = this.getArguments().getString("marjorId");
	}

	@Override
	public void releaseResources() {

	}
	/**
	 * 获取本地数据
	 */
	private void loadLocalData(){
		TaskPoolManager.getSecondPool().execute(new Runnable() {
			@Override
			public void run() {
			
				// Replaces the field with a new list on the pool thread. The UI runnable below
				// then passes that new reference to the adapter.
				subUpdateInfos = DownloadDao.getInstance().getSubjects(majorId);
				if(subUpdateInfos != null && subUpdateInfos.size() >0){
					//更新本地数据信息到MAP中
					for(SubUpdateInfo info:subUpdateInfos){
						// Keys are the courseID turned into a string, so callbacks must pass the
						// id in that same form. Entries from earlier loads are not cleared here.
						infoMap.put(""+info.courseID, info);
					}
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Each branch hides the loading indicator that refreshData showed.
							hideLoading();
							if(adapter == null){
								adapter = new DownloadAdapter(listView,appContext,majorId,subUpdateInfos);
							}else{
								adapter.setItems(subUpdateInfos);
							}
							listView.setAdapter(adapter);
							loaded = true;
						}
					});
				}else{
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							hideLoading();
						}
					});
				}
			
			}
		});
	
	}

	/**
	 * 刷新课程列表
	 */
	public void refreshData() {
		showLoading();
		if (NetworkUtil.isNetworkAvailable(appContext)) {
			// Offline, or fetched within the last 48 hours: use local data. Online and stale: ask
			// the server.
			if(isUpdateExpired()){
				new DownloadListTask(appContext, majorId,
						new DownloadListTask.DownloadListListener() {
							
							@Override
							public void onSuccess(DownloadBean bean) {
								// A null or empty server list falls back to local data and does
								// not wipe the current rows.
								if(bean.updateContentList != null && bean.updateContentList.size() >0 ){
									//更新MAP 到最新网络数据结果
									infoMap.clear();
									for(SubUpdateInfo info:bean.updateContentList){
										infoMap.put(""+info.courseID, info);
									}		
									// Clears and refills the existing list object instead of
									// replacing the field.
									subUpdateInfos.clear();
									subUpdateInfos.addAll(bean.updateContentList);
									//刷新适配器
									if (adapter == null) {
										adapter = new DownloadAdapter(listView,appContext,majorId,subUpdateInfos);
									}else{
										adapter.setItems(subUpdateInfos);
									}
									listView.setAdapter(adapter);
								}else{
									loadLocalData();
								}
								hideLoading();
								// The time is saved after any successful response, even an empty
								// one. The next 48 hours therefore skip the network even if the
								// server returned nothing.
								AppPrefs.getInstance2().putLong("majorLastLoader"+majorId,System.currentTimeMillis());
							}
							
							@Override
							public void onFailure() {
								// No time is saved on failure, so the next refreshData tries the
								// network again.
								loadLocalData();
							}
						}).fetchList();
			}else{
				loadLocalData();
			}
		} else {
			loadLocalData();
		}

	
	}	
	/**
	 * 判断更新时间
	 */
	private boolean isUpdateExpired(){
		// A default of 0 counts as expired. For example, a fetch 50 hours ago gives 180,000,000
		// ms, which is more than the 172,800,000 ms limit, so the method returns true.
		long b = AppPrefs.getInstance2().getLong("majorLastLoader"+majorId, 0L);
		if(System.currentTimeMillis() - b > 48 *3600 * 1000){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * 下载成功  界面刷新
	 */
	public void onDownloadSuccess(String courseId) {
		// An unknown course id, or a list or adapter not yet ready, returns without any change.
		final SubUpdateInfo info= infoMap.get(courseId);
		if(info == null)
			return;
		if(listView == null)
			return;
		if(adapter == null)
			return;
		// The status is stored on the shared object even when the row is off screen.
		info.subStatus = (DownloadStatus.SUCCESS);
		if (info == null || adapter.getItems() == null
				|| adapter.getItems().size() <= 0)
			return;
		// Example: item index 7 with first visible position 3 gives child 4. If indexOf returns
		// -1, the result is negative and the row is skipped.
		int indexOf = adapter.getItems().indexOf(info);
		int startOffset = listView.getFirstVisiblePosition();
		int visibilePos = indexOf - startOffset;
		if (visibilePos >= 0) {
			// 当前下载列表可以显示,这里需要判断是否下载的当前可以显示的列表
			View itemView = listView.getChildAt(visibilePos);
			// getChildAt returns null for an item below the last visible row.
			if (itemView == null)
				return;
			Button btn = (Button) itemView.findViewById(R.id.btn_down);
			btn.setVisibility(View.GONE);
			DownloadProgressView pv = (DownloadProgressView) itemView
					.findViewById(R.id.pg);
			TextView statusTV = (TextView) itemView
					.findViewById(R.id.tv_upstatus);
			ImageView iv_news = (ImageView) itemView.findViewById(R.id.iv_news);
			statusTV.setText(getString(R.string.off_status_finish));
			iv_news.setVisibility(View.INVISIBLE);
			pv.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 更新下载进度
	 */
	public void onDownloadProgress(final float progress, String courseId) {
		if (listView == null || adapter == null
				|| adapter.getItems() == null
				|| adapter.getItems().size() <= 0) {
			return;
		}
		// Marks a download as in progress and remembers which course it belongs to.
		loaded = false;
		currentCourseId = courseId;
		final SubUpdateInfo info = infoMap.get(courseId);
		if (info == null) {
			return;
		}
		if (info.subStatus != DownloadStatus.LOADING) {
			// The item is marked LOADING only if it is not already, and only when it is in
			// infoMap.
			info.subStatus = DownloadStatus.LOADING;
		}
		int indexOf = adapter.getItems().indexOf(info);
		int startOffset = listView.getFirstVisiblePosition();
		int visibilePos = indexOf - startOffset;
		if (visibilePos >= 0) {
			// 当前下载列表可以显示,这里需要判断是否下载的当前可以显示的列表
			final View childView = listView.getChildAt(visibilePos);
			if(childView != null){
				// Child views are changed on the UI thread. The row itself was chosen earlier, in
				// the calling thread.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// progressView and downloadButton fields keep the most recently updated
						// row's views.
						progressView = (DownloadProgressView) childView
								.findViewById(R.id.pg);
						downloadButton = (Button) childView
								.findViewById(R.id.btn_down);
						if (downloadButton.getVisibility() != View.GONE) {
							downloadButton.setVisibility(View.GONE);
						}
						if (progressView.getVisibility() != View.VISIBLE) {
							progressView.setVisibility(View.VISIBLE);
						}
						progressView.setPercenter(progress);
					}
				});	
			}
		
		}
	}

	/**
	 * 下载失败
	 */
	public void onDownloadFailed(String courseId) {
		final SubUpdateInfo info= infoMap.get(courseId);
		if (info != null && listView != null && adapter != null) {
			// UNSTAR returns the course to the not-downloaded state. The toast and row reset
			// happen only when the adapter has items.
			info.subStatus = DownloadStatus.UNSTAR;
			if (adapter.getItems() != null
					&& adapter.getItems().size() > 0 && info != null) {
				ToastUtil.show(appContext, info.courseName+"下载失败");
				int indexOf = adapter.getItems().indexOf(info);
				int startOffset = listView.getFirstVisiblePosition();
				int visibilePos = indexOf - startOffset;
				if (visibilePos >= 0) {
					// 当前下载列表可以显示,这里需要判断是否下载的当前可以显示的列表
					View itemView = listView.getChildAt(visibilePos);
					if (itemView != null) {
						DownloadProgressView pv = (DownloadProgressView) itemView
								.findViewById(R.id.pg);
						// On a visible row, the download button comes back with its label and the
						// progress bar is hidden.
						Button downloadButton = (Button) itemView.findViewById(R.id.btn_down);
						downloadButton.setText(getString(R.string.off_download));
						downloadButton.setVisibility(View.VISIBLE);
						pv.setVisibility(View.INVISIBLE);
					}
				}
			}
		}
		// Reset even when the course id was not found.
		loaded = true;
	}
}
