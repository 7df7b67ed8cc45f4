/*
 * The sequence set through setSequence is the only ordering key. compareTo lets a priority queue
 * hand requests out lowest number first, and every marker log line is prefixed with that number.
 */
package com.obdera.frame.data;

import com.android.volley.NetworkResponse;
import com.obdera.frame.logging.Logger2;

/**
 * 自有请求队列中的请求，按加入顺序执行
 */
public abstract class NetworkRequest<T> implements Comparable<NetworkRequest<T>> {

	private static final String TAG = "NetworkRequest";
	/**
	 * Stays 0 until setSequence is called, so requests never given a number compare equal to each
	 * other.
	 */
	private int sequence;

	/** 请求结果的分发 */
	public abstract void onResult(T result);

	/** 解析响应；自有队列的调度线程传入null */
	public abstract DataResponse<T> parseNetworkResponse(NetworkResponse response);

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	public void addMarker(String marker) {
		Logger2.debug(TAG, sequence + " " + marker);
	}

	public void markDelivered() {
		addMarker("delivered");
	}

	public void finish(String marker) {
		addMarker(marker);
	}

	@Override
	public int compareTo(NetworkRequest<T> other) {
		// A lower sequence sorts first; for example, 3 against 7 gives -4.
		return sequence - other.sequence;
	}
}
