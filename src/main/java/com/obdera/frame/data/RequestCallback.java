package com.obdera.frame.data;

/**
 * 异步请求回调
 */
public interface RequestCallback {

	/**
	 * data来源模型获取完数据后调用
	 */
	public void onFinish();

	/**
	 * 请求发生异常时回调
	 * 
	 * @param error
	 */
	public void onError(Throwable error);

}
