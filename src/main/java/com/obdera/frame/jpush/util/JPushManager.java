/*
 * Eager singleton wrapping JPushInterface calls for alias and tag registration, stopping and
 * resuming push, and push hours. setAliasAndTags remembers its last arguments so the combined
 * callback can repeat the call after a timeout. retryCount is shared across calls and limits these
 * retries.
 */
package com.obdera.frame.jpush.util;

import android.content.Context;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import java.util.Set;

/**
 * jpush管理器
 * 设置别名,设置标签(组),停止推送,开启推送,设置推送时间等
 */
public class JPushManager {
	protected static final String TAG = "JPUSH";
	private static JPushManager INSTANCE = new JPushManager();
	/**
	 * Counts timeout retries in a row. It is reset to 0 on success, or once the second retry has
	 * also timed out.
	 */
	protected int retryCount;

	public static JPushManager getInstance() {
		return INSTANCE;
	}

	/** 设置别名 */
	@SuppressWarnings("unused")
	private void setAlias(Context context, String alias) {
		JPushInterface.setAlias(context, alias, aliasCallback);
	}

	/** 保存最近一次设置的参数 */
	private Context context;
	private String alias;
	private Set<String> tags;

	/** 设置别名，设置标签 */
	public void setAliasAndTags(Context context, String alias,
			Set<String> tags) {
		// A null context leaves the saved values unchanged, but the call below still goes ahead
		// with the given arguments.
		if(context != null){
			this.context = context;
			this.alias = alias;
			this.tags = tags;
		}
		Log.e("test", "alias=" + alias);
		// Only the filtered set is sent, while the saved field keeps the unfiltered set.
		tags = JPushInterface.filterValidTags(tags);
		JPushInterface.setAliasAndTags(context, alias, tags, aliasAndTagsCallback);
	}

	/** 设置标签 */
	@SuppressWarnings("unused")
	private void setTags(Context context, Set<String> tags) {
		tags = JPushInterface.filterValidTags(tags);
		JPushInterface.setTags(context, tags, tagsCallback);
	}

	/**
	 * 停止推送服务
	 * @param context
	 */
	public void stopPush(Context context){
		JPushInterface.stopPush(context);
	}
	/**
	 * 恢复推送服务
	 * @param context
	 */
	public void resumePush(Context context){
		if(JPushInterface.isPushStopped(context)){
			JPushInterface.resumePush(context);
		}
	}
	/**
	 * 初始化推送服务
	 * @param context
	 */
	public void init(Context context){
		JPushInterface.init(context);
		Log.v(TAG, "jpush is start");
	}
	/**
	 * 设置接收时间
	 * @param context
	 * @param start 开始时间
	 * @param end 结束时间
	 */
	public void setPushTime(Context context,int start,int end){
		// Both hours must be 0 to 23. The range is checked before the context, so bad hours with a
		// null context report the range error.
		if(start < 0 || start > 23 || end < 0 || end > 23) {
			throw new RuntimeException("set push time fail.cause startHour or endHour out of range.");
		}else if(context == null){
			throw new RuntimeException("set push time fail.cause context is null.");
		}
		JPushInterface.setPushTime(context, null, start, end);
	}
	/** 设置别名回调 */

	private TagAliasCallback aliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int errorCode, String alias, Set<String> tags) {
			switch (errorCode) {
			case 0:
				Log.v(TAG, "Set alias success");
				break;

			case 6002:
				Log.e(TAG, "Failed to set alias due to timeout");
				break;

			default:
				Log.e(TAG, "Failed with errorCode = " + errorCode);
				break;
			}
		}

	};
	/** 设置标签回调 */
	private TagAliasCallback tagsCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int errorCode, String alias, Set<String> tags) {
			switch (errorCode) {
			case 0:
				Log.v(TAG, "Set tags success");
				break;

			case 6002:
				Log.e(TAG, "Failed to set tags due to timeout");
				break;

			default:
				Log.e(TAG, "Failed with errorCode = " + errorCode);
				break;
			}
		}

	};
	/** 设置别名和标签回调 */
	private TagAliasCallback aliasAndTagsCallback = new TagAliasCallback() {
		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			switch (code) {
			case 0://设置成功
				Log.v(TAG, "Set alias and tags success");
				retryCount = 0;
				break;
			case 6002:
				Log.e(TAG, "Failed to set alias and tags due to timeout.");
				// Trace: the first timeout moves 0 to 1 and retries, the second moves 1 to 2 and
				// retries, and the third finds 2 and resets to 0. So one call makes at most three
				// attempts.
				if(retryCount < 2){
					retryCount++;
					Log.i(TAG,"try to set alias and tags again.");
					// Here alias and tags are the callback's parameters, not the saved fields,
					// while context is the saved field.
					setAliasAndTags(context, alias, tags);//递归调用
				}else{
					retryCount = 0;
				}
				break;

			default:
				Log.e(TAG, "Failed with errorCode = " + code);
				break;
			}

		}

	};

}
