/*
 * Base QQ callback that ignores cancel and error and forwards only a non-empty JSON result to
 * onLoginComplete.
 */
package com.obdera.frame.qq;

import android.util.Log;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * 功能说明:抽象回调
 */
public abstract class QQUiListener implements IUiListener {

	private static final String TAG = "QQ";

	@Override
	public void onCancel() {

	}

	@Override
	public void onComplete(Object o) {
		if (o == null) {
			Log.v(TAG, "onComplete 返回为空");
			return;
		}
		// The result is cast to JSONObject, so a non-null result of another type throws; a null
		// result or one with no keys is logged and dropped.
		JSONObject response = (JSONObject) o;
		if (null != response && response.length() == 0) {
			Log.v(TAG, "onComplete 返回为空");
			return;
		}
		onLoginComplete((JSONObject) o);
	}

	@Override
	public void onError(UiError e) {

	}

	/** 返回非空结果时回调 */
	protected abstract void onLoginComplete(JSONObject object);
}
