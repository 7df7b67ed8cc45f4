/*
 * Delivers results from dispatcher threads through an Executor, by default one that posts to an
 * Android Handler's thread. postResponse marks the request delivered at once, then queues a
 * DeliveryRunnable. That runnable later calls onResult, then the optional follow-up runnable, then
 * finish, in that order.
 */
package com.obdera.frame.data;

import android.os.Handler;

import java.util.concurrent.Executor;

public class ExecutorResponseDelivery implements ResponseDelivery {

	private final Executor executor;

	public ExecutorResponseDelivery(final Handler handler) {
		executor = new Executor() {
			@Override
			public void execute(Runnable command) {
				// Each command runs on the handler's Looper thread, so with the main Looper
				// onResult runs on the UI thread.
				handler.post(command);
			}
		};
	}

	public ExecutorResponseDelivery(Executor executor) {
		this.executor = executor;
	}

	@Override
	public void postResponse(NetworkRequest<?> request, DataResponse<?> response) {
		postResponse(request, response, null);
	}

	@Override
	public void postResponse(NetworkRequest<?> request,
			DataResponse<?> response, Runnable runnable) {
		request.markDelivered();
		executor.execute(new DeliveryRunnable(request, response, runnable));
	}

	/**
	 * 结果分发
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private class DeliveryRunnable implements Runnable {
		private final NetworkRequest request;
		private final DataResponse response;
		private final Runnable afterDelivery;

		public DeliveryRunnable(NetworkRequest request, DataResponse option,
				Runnable afterDelivery) {
			this.request = request;
			this.response = option;
			this.afterDelivery = afterDelivery;
		}

		@Override
		public void run() {
			request.onResult(response.result);
			if (afterDelivery != null) {
				afterDelivery.run();
			}
			request.finish("done");
		}
	}
}
