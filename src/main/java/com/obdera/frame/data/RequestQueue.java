/*
 * Priority-ordered queue served by a fixed number of RequestDispatcher threads that deliver
 * results through a ResponseDelivery. start() must be called before added requests are processed,
 * because add only enqueues and numbers them.
 */
package com.obdera.frame.data;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 请求队列
 */
public class RequestQueue {
	// 默认线程数
	public static final int DEFAULT_THREAD_COUNT = 3;

	/**
	 * 任务队列，存放请求
	 */
	private final PriorityBlockingQueue<NetworkRequest> queue = new PriorityBlockingQueue<>();

	/**
	 * 用于生成序列号
	 */
	private AtomicInteger sequenceGenerator = new AtomicInteger();

	/**
	 * 调度线程池
	 */
	private RequestDispatcher[] dispatchers;

	/**
	 * 响应分发到UI线程
	 */
	private final ResponseDelivery delivery;

	/**
	 * @return 返回sequenceNum
	 */
	public int getSequenceNumber() {
		// Numbers start at 1 and rise by one per added request, across all threads.
		return sequenceGenerator.incrementAndGet();
	}

	/**
	 * @param threadPoolSize
	 *            线程池大小
	 */
	public RequestQueue(int threadPoolSize, ResponseDelivery delivery) {
		// A size of zero creates no threads, so queued requests are never taken, and a negative
		// size throws.
		dispatchers = new RequestDispatcher[threadPoolSize];
		this.delivery = delivery;
	}

	/**
	 * 使用主线程分发响应
	 */
	public RequestQueue(int threadPoolSize) {
		this(threadPoolSize, new ExecutorResponseDelivery(new Handler(
				Looper.getMainLooper())));
	}

	/**
	 * 开始请求调度
	 */
	public void start() {
		// Quitting the old threads first lets start() run again without leaving earlier
		// dispatchers on the same queue.
		stop();

		for (int i = 0; i < dispatchers.length; i++) {
			RequestDispatcher networkDispatcher = new RequestDispatcher(queue,
					delivery);
			dispatchers[i] = networkDispatcher;
			networkDispatcher.start();
		}
	}

	/**
	 * 请求停止
	 */
	public void stop() {
		for (int i = 0; i < dispatchers.length; i++) {
			if (dispatchers[i] != null) {
				dispatchers[i].quit();
			}
		}
	}

	/**
	 * 添加请求并返回该请求
	 */
	public NetworkRequest add(NetworkRequest request) {
		queue.add(request);

		// 把请求序号标示出来
		request.setSequence(getSequenceNumber());
		request.addMarker("start");
		return request;
	}
}
