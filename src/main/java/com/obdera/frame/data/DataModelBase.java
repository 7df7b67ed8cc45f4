/*
 * Holds a model's last data, last error and current request, and turns load() into a queued
 * request. load runs beforeLoad, asks the subclass for a request, and sends it to a queue chosen
 * by its concrete type.
 */
package com.obdera.frame.data;

import com.obdera.frame.activity.BaseApplication;

/**
 * 网络请求数据对象,对数据进行初始化和重置,数据加载
 *
 * @param <D>
 *         请求响应的数据对象(可能为列表, 可能为单个数据)
 */
public abstract class DataModelBase<D> implements DataModel<D> {

	/**
	 * 存放数据
	 */
	private D data;

	/**
	 * 当前请求
	 */
	protected ResponseMarker<D> currentRequest;

	/**
	 * 请求异常
	 */
	protected Throwable error;

	protected DataModelBase() {

	}

	/**
	 * 清除异常
	 */
	protected void clearError() {
		error = null;
	}

	public Throwable getError() {
		return error;
	}

	/**
	 * 是否还有错误
	 */
	public boolean hasError() {
		return error != null;
	}

	public D getData() {
		return data;
	}

	public void setData(D data) {
		this.data = data;
	}

	protected final void setError(Throwable error) {
		this.error = error;
	}

	protected void beforeLoad() {
	}

	/**
	 * 子类实现创建请求
	 */
	protected abstract ResponseMarker<D> createRequest();

	/**
	 * 加载数据
	 */
	public final void load() {
		beforeLoad();
		currentRequest = createRequest();
		// SimpleRequest and ParamRequest go to the application's shared queue. A CallbackRequest
		// gets a new RequestQueue with three started dispatcher threads on every load. A null
		// request or any other type is not queued, so load returns without sending anything.
		if (currentRequest instanceof SimpleRequest) {
			BaseApplication.getInstance().getRequestQueue().add((SimpleRequest<D>) currentRequest);
		} else if (currentRequest instanceof ParamRequest) {
			BaseApplication.getInstance().getRequestQueue().add((ParamRequest<D>) currentRequest);
		} else if (currentRequest instanceof CallbackRequest) {
			RequestQueues.newRequestQueue().add(
					(CallbackRequest<D>) currentRequest);
		}
	}

	/**
	 * 重置
	 */
	public void reset() {
		currentRequest = null;
		data = null;
		error = null;
	}

}
