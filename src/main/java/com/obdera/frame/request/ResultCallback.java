/*
 * Receives a request's decoded response body on success, or a message string on failure.
 */
package com.obdera.frame.request;

/**
 * 功能说明:返回结果接口
 */
public interface ResultCallback {

	public void onSuccess(String result);

	public void onError(String errorMsg);
}
