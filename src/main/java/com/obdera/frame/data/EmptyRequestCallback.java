/*
 * No-op RequestCallback, so callers can override only the callback they need.
 */
package com.obdera.frame.data;

/**
 * 空的请求回调
 */

public class EmptyRequestCallback implements RequestCallback {
	@Override
	public void onFinish() {
	}

	@Override
	public void onError(Throwable error) {
	}
}
