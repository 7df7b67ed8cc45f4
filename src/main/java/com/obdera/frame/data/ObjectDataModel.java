/*
 * Model for one object. It keeps the request name and params and builds its request through
 * RequestFactory, passing itself as both the error and the success listener, so Volley's callbacks
 * land in BaseDataModel.
 */
package com.obdera.frame.data;

import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.callback.NamedItem;

/**
 * 存储单个数据对象的模型
 */
public class ObjectDataModel<D> extends BaseDataModel<D> {
	protected NamedItem request;
	protected RequestParams params;
	public ObjectDataModel(NamedItem request) {
		this.request = request;
	}

	@Override
	public void setParams(RequestParams params) {
		this.params = params;
	}

	@Override
	protected void beforeLoad() {
		currentRequest = null;
	}

	@Override
	public int getItemCount() {
		// Single-object models expose no items, and getItem returns a new placeholder object on
		// every call.
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return new Object();
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	protected ResponseMarker<D> createRequest() {
		ResponseMarker rb = (ResponseMarker) RequestFactory.getInstance().createRequest(
				BaseApplication.mContext, request, this, this, params);
		return rb;
	}
}
