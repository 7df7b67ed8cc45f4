/*
 * Shows the push messages kept in local storage by MessageHistory as a paged list and refreshes
 * that store from the server. loadData is called once the views are bound: it shows the stored
 * list at once and sends a MessageListRequest through the application's Volley queue. The response
 * is parsed, saved with MessageHistory.saveAll and drawn again by showMsgList, which reads the
 * store afresh. Load-more widens the shown part of the list six messages at a time. A tap marks
 * the message as read and hands it to PushDispatcher.
 */
package com.obdera.frame.jpush.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.R;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.device.NetworkUtil;
import com.obdera.frame.jpush.adapter.MsgListAdapter;
import com.obdera.frame.jpush.core.MessageHistory;
import com.obdera.frame.jpush.core.PushDispatcher;
import com.obdera.frame.jpush.model.PushMsg;
import com.obdera.frame.jpush.util.MessageListRequest;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.frame.widget.XListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息告知列表页
 * 
 */
@SuppressLint("ValidFragment")
public class MsgInfoFragment extends BaseMsgPagerFragment {

	/** 当前用户id */
	private String uid;
	/**
	 * Full stored list, set by showMsgList; item clicks index into it, which works because the
	 * adapter shows a leading slice of this same list.
	 */
	private ArrayList<PushMsg> msgList;
	private XListView listView;
	private MsgListAdapter msgAdapter;
	private MessageListRequest requestTask;
	private Context context;
	private String pushCategory = null;

	private LoadMsgProgress progressView;
	private LoadErrMsgPager errorPager;
	private NoneMsgPager emptyPager;

	private static final String PUSH_TYPE = "jpush";


	/**
	 * Used when the system recreates the fragment; onCreate then takes the context from the
	 * activity and the user id from the arguments.
	 */
	public MsgInfoFragment() {
	}

	@SuppressLint("ValidFragment")
	public MsgInfoFragment(Context context, String uid) {
		super(context);
		this.context = context;
		this.uid = uid;
		// The user id is also put in the arguments so it survives recreation through the
		// no-argument constructor.
		Bundle args = new Bundle();
		args.putString("uid", uid);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 重建时由默认构造器创建，界面和用户id从所在界面和参数中恢复
		if (context == null) {
			context = baseContext = getActivity();
			uid = getArguments().getString("uid");
		}
	}
	/**
	 * Messages per page; pageIndex counts the pages shown so far and only grows, through
	 * onLoadMore.
	 */
	public final int pageSize = 6;
	private boolean isRefreshing = false;
	public int requestOffset = 0;
	public int requestCount = 30;
	public int pageIndex = 1;

	/**
	 * 显示消息列表
	 * 
	 * @param isShowEmptyPage
	 *            是否显示空页面提示
	 */
	public void showMsgList(boolean isShowEmptyPage) {
		msgList = MessageHistory.loadAll(context);
		if (msgList != null && msgList.size() > 0) {
			hideProgress();
			ArrayList<PushMsg> showMsgList = new ArrayList<PushMsg>();
			// Page count rounded up, e.g. 14 messages give 14 / 6 + 1 = 3 pages.
			int total_page = msgList.size() % pageSize == 0 ? msgList.size()
					/ pageSize : msgList.size() / pageSize + 1;
			// With 14 messages and pageIndex 1, the first 6 are shown and load-more stays on; once
			// pageIndex reaches 3 the whole list is shown and load-more is turned off.
			if (total_page > pageIndex) {
				for (int i = 0; i < pageIndex * pageSize; i++) {
					showMsgList.add(msgList.get(i));
				}
				listView.setPullLoadEnable(true);
			} else {
				listView.setPullLoadEnable(false);
				showMsgList = msgList;
			}
			msgAdapter = new MsgListAdapter(context, showMsgList);
			listView.setAdapter(msgAdapter);
			listView.setVisibility(View.VISIBLE);
			errorPager.setVisibility(View.GONE);
			emptyPager.setVisibility(View.GONE);
		} else {
			// The empty page is shown only while online, because offline the error page from
			// loadData is shown instead.
			if (isShowEmptyPage) {
				if (!NetworkUtil.isNetworkAvailable(baseContext)) {
					emptyPager.setVisibility(View.GONE);
				} else {
					emptyPager.setVisibility(View.VISIBLE);
				}
			}
			listView.setVisibility(View.GONE);
		}
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mMsgView = inflater.inflate(R.layout.jpush_msg_list, container,
				false);
		bindViews(mMsgView);
		loadData();
		return mMsgView;
	}


	@Override
	public void onPageShow() {
	}

	@Override
	public void onPageHide() {

	}

	@Override
	public void onPageReload() {

	}

	@Override
	public void onPageDestroy() {

	}

	@Override
	public void loadData() {
		// This local list is only used to decide whether there is stored content to show offline.
		ArrayList<PushMsg> msgList = MessageHistory.loadAll(context);
		if (NetworkUtil.isNetworkAvailable(baseContext)) {
			showProgress();
			requestPushMsgs();
			// Shows stored messages while the request runs; false keeps the empty page hidden
			// until the server has answered.
			showMsgList(false);
		} else {
			errorPager.setVisibility(View.VISIBLE);
			progressView.setVisibility(View.INVISIBLE);
			listView.setPullRefreshEnable(false);
			// 设置底部不加载内容
			listView.setPullLoadEnable(false);
			if (msgList != null && msgList.size() > 0) {
				showMsgList(true);
			}
		}
	}

	/**
	 * 获取消息列表
	 */

	private void requestPushMsgs() {
		// Cancels any request still running, so an older response cannot overwrite the list after
		// a newer request is sent.
		if (requestTask != null) {
			requestTask.cancel();
		}
		requestTask = null;
		// Always asks for the first 30 messages; requestOffset and requestCount are not changed
		// anywhere in this class.
		requestTask = new MessageListRequest(context, uid, pushCategory,
				requestOffset, requestCount, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						progressView.setVisibility(View.GONE);
						listView.finishLoadMore();
						// 没有可显示的消息时显示加载失败页
						if (listView.getVisibility() != View.VISIBLE) {
							errorPager.setVisibility(View.VISIBLE);
						}
					}

				}, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(
							JSONObject object) {
						ArrayList<PushMsg> msgList = new ArrayList<PushMsg>();
						try {
							JSONArray list = object.getJSONArray("pushMsgList");
							if (list != null) {
								for (int i = 0; i < list.length(); i++) {
									PushMsg msg = new PushMsg();
									msg.fromJson(list.optJSONObject(i));
									msgList.add(msg);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// The list is saved first and then read back by showMsgList, so the screen
						// matches the stored copy.
						MessageHistory.saveAll(baseContext, msgList);
						showMsgList(true);
						progressView.setVisibility(View.GONE);
					}
				});
		BaseApplication.getInstance().addToRequestQueue(requestTask);
	}

	private void bindViews(View rootView) {
		errorPager = (LoadErrMsgPager) rootView.findViewById(R.id.load_err);
		progressView = (LoadMsgProgress) rootView.findViewById(R.id.layerProgress);
		emptyPager = (NoneMsgPager) rootView.findViewById(R.id.load_msg);
		listView = (XListView) rootView.findViewById(R.id.lv);
		// Pull-to-refresh starts disabled, and loadData keeps it disabled when offline.
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(true);
		progressView.setVisibility(View.GONE);
		emptyPager.setVisibility(View.GONE);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// 列表第一项为刷新头部，需减一
				PushMsg msg = msgList.get(position - 1);
				MessageHistory.updateMessageState(baseContext, msg, true);
				PushDispatcher.dispatch(baseContext, msg);
			}
		});
		listView.setRefreshListener(new XListView.RefreshListener() {
			@Override
			public void onRefresh() {
				// When offline this shows a toast and stops the list animations, but the request
				// is still sent.
				showNetworkError();
				isRefreshing = false;
				requestPushMsgs();
			}

			@Override
			public void onLoadMore() {
				// Builds a new adapter over a longer slice of the list, e.g. 12 rows instead of 6.
				pageIndex++;
				showMsgList(true);
			}
		}, new String[] { PUSH_TYPE });
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						// Returning true consumes the long press, so it does not fall through to
						// the click handler.
						return true;
					}
				});
	}

	/**
	 * 完成下拉刷新以及下拉加载动作
	 */
	private void finishListLoad() {
		listView.finishRefresh();
		listView.finishLoadMore();
	}

	/**
	 * 判断网络是否断开，如果断开，关闭下拉刷新动画和上拉加载动画
	 */
	private void showNetworkError() {
		if (!NetworkUtil.isNetworkAvailable(baseContext)) {
			ToastUtil.showToast(baseContext, "请检查网络");
			// 完成下拉刷新以及下拉加载动作
			finishListLoad();
		}
	}

	private void showProgress() {
		progressView.setVisibility(View.VISIBLE);
	}

	private void hideProgress() {
		progressView.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {

	}

}
