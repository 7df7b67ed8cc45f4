/*
 * Hands a finished request's result to its consumer. The three-argument form also runs a follow-up
 * runnable.
 */
package com.obdera.frame.data;

/**
 * 响应分发
 */
public interface ResponseDelivery {
	void postResponse(NetworkRequest<?> request, DataResponse<?> response);

	void postResponse(NetworkRequest<?> request, DataResponse<?> response,
			Runnable runnable);

}
