/*
 * Builds and starts a three-thread RequestQueue that delivers on the main thread.
 */
package com.obdera.frame.data;

/**
 * 创建请求队列
 * 
 */
public abstract class RequestQueues {

	public static RequestQueue newRequestQueue() {
		RequestQueue queue = new RequestQueue(3);
		queue.start();
		return queue;
	}
}
