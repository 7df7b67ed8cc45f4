/*
 * Async request callback: onStart first, then onSuccess or onFailure.
 */
package com.obdera.frame.callback;

public interface ResponseCallback<T> {
	public void onStart();

	public void onSuccess(T t);

	public void onFailure(String message);
}
