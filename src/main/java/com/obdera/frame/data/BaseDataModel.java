/*
 * Keeps a model's data and error in step with Volley's callbacks and passes each outcome on to
 * registered RequestCallback listeners. Volley calls onResponse or onErrorResponse. Each one
 * stores the outcome through DataModelBase, runs the notifyData hook, and only then notifies
 * listeners, so a subclass has updated its own state before any listener reacts.
 */
package com.obdera.frame.data;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络请求数据对象
 *
 * @param <D> 请求响应的数据对象(可能为列表, 可能为单个数据)
 */
public abstract class BaseDataModel<D> extends DataModelBase<D>
        implements Response.ErrorListener, Response.Listener<D> {

    /**
     * 已注册的监听者
     */
    private List<RequestCallback> pendingListeners;

    protected BaseDataModel() {
        pendingListeners = new ArrayList<>();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // On failure the stored data is left as it was. Only the error is replaced, and listeners
        // get onError but never onFinish.
        setError(error);
        notifyData(null, error);
        notifyError(error);
    }

    @Override
    public void onResponse(D data) {
        // Clearing first means hasError() is already false when listeners run onFinish, even after
        // an earlier failure.
        clearError();
        setData(data);
        notifyData(data, null);
        notifyFinished();
    }

    protected void notifyData(D data, Throwable ex) {
    }

    /**
     * 添加监听者
     */
    public final void addListener(RequestCallback listener) {
        pendingListeners.add(listener);
    }

    /**
     * 移除监听者
     */
    public final void removeListener(RequestCallback listener) {
        pendingListeners.remove(listener);
    }

    /**
     * 标记所有的监听器,加载完毕
     */
    protected void notifyFinished() {
        // The size is read once before the loop, so a listener added during notification is not
        // called this round.
        for (int i = 0, size = pendingListeners.size(); i < size; i++) {
            pendingListeners.get(i).onFinish();
        }
    }

    /**
     * 标记所有的监听器,加载发生异常
     */
    protected void notifyError(Throwable error) {
        for (int i = 0, size = pendingListeners.size(); i < size; i++) {
            pendingListeners.get(i).onError(error);
        }
    }

    /**
     * 清除所有的监听器
     */
    public void clearListeners() {
        pendingListeners.clear();
    }

    @Override
    public void reset() {
        clearListeners();
        super.reset();
    }
}
