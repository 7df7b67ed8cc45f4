/*
 * Sends a token string to the REQUEST_TOKEN endpoint when a network is available. It hands the key
 * over through that request type's shared handler before the model is created and loaded. Replies
 * go only to the log and the optional callback; nothing is stored on success, and an empty error
 * message is passed on unchanged. Without a network the call returns silently and the callback is
 * never started.
 */
package com.obdera.frame.analysis;

import android.content.Context;

import com.obdera.frame.data.VolleyErrorHelper;
import com.obdera.frame.callback.ResponseCallback;
import com.obdera.frame.config.RequestType;
import com.obdera.frame.data.ObjectDataModel;
import com.obdera.frame.data.RequestCallback;
import com.obdera.frame.data.RequestParams;
import com.obdera.frame.device.NetworkUtil;
import com.obdera.frame.logging.Logger2;

/**
 * token提交 接口
 */
public class TokenUploader {
	private static final String TAG = "AToken";
	private Context context;

	public TokenUploader(Context context) {
		super();
		this.context = context;
	}

	public void upload(String key) {
		upload(key, null);
	}

	/**
	 * 提交Token
	 * 
	 * @param key
	 */
	public void upload(final String key, final ResponseCallback<String> callback) {
		if (NetworkUtil.isNetworkAvailable(context)) {
			if (callback != null) {
				callback.onStart();
			}
			RequestType.REQUEST_TOKEN.handler = new RequestParams.Builder().setValue(key).build();
			final ObjectDataModel<String> model = new ObjectDataModel<String>(
					RequestType.REQUEST_TOKEN);
			model.addListener(new RequestCallback() {
				@Override
				public void onError(Throwable error) {
					String tip = VolleyErrorHelper.getMessage(error, context);
					Logger2.error(TAG, "提交Token失败" + tip);
					if (callback != null) {
						callback.onFailure(tip);
					}
				}

				@Override
				public void onFinish() {
					String result = (String) model.getData();
					Logger2.info(TAG, "提交token成功：" + result);
					if (callback != null) {
						callback.onSuccess(result);
					}
				}
			});
			model.load();
		}

	}
}
