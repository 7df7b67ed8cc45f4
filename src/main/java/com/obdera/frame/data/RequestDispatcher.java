/*
 * Worker thread that takes requests off the shared queue one at a time, builds each result with
 * parseNetworkResponse and hands it to the ResponseDelivery. It runs until quit() sets the flag
 * and interrupts it.
 */
package com.obdera.frame.data;

import android.os.Process;

import java.util.concurrent.BlockingQueue;

/**
 * 用来调度请求执行的线程
 * 
 * 
 */
public class RequestDispatcher extends Thread {

	// 请求任务
	private final BlockingQueue<NetworkRequest> queue; // RequestQueue 中把所有的请求放到
														// BlockingQueue 中
	// 请求任务结果的分发
	private final ResponseDelivery delivery;

	private volatile boolean quit = false;

	public RequestDispatcher(BlockingQueue<NetworkRequest> queue,
			ResponseDelivery delivery) {
		this.queue = queue;
		this.delivery = delivery;
	}

	@Override
	public void run() {
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		while (true) {
			NetworkRequest request = null;
			try {
				request = queue.take();
				if (request != null) {
				} else
					continue;
				DataResponse response = request.parseNetworkResponse(null);
				request.markDelivered();
				delivery.postResponse(request, response);
			} catch (InterruptedException e) {
				// An interrupt without quit is ignored, and the loop waits for the next request.
				if (quit) {
					return;
				}
				continue;
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}

	public void quit() {
		quit = true;
		interrupt();
	}

}
