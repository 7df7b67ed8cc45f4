/*
 * Uploads a usage-time value and clears the saved start time once the server accepts it. The value
 * travels through the shared handler of RequestType.REQUEST_USEITME, which is set before the model
 * is created and loaded.
 */
package com.obdera.frame.analysis;

import android.content.Context;
import android.text.TextUtils;

import com.obdera.frame.data.VolleyErrorHelper;
import com.obdera.frame.account.AppPreference;
import com.obdera.frame.callback.ResponseCallback;
import com.obdera.frame.config.RequestType;
import com.obdera.frame.data.ObjectDataModel;
import com.obdera.frame.data.RequestCallback;
import com.obdera.frame.data.RequestParams;
import com.obdera.frame.device.NetworkUtil;
import com.obdera.frame.logging.Logger2;

/**
 * <br>
 * 提交使用时长 接口
 */
public class UseTimeUploader {

	private Context context;
	private static final String TAG = "AUseTime";

	public UseTimeUploader(Context context) {
		super();
		this.context = context;
	}

	public void upload(String usetime) {
		upload(usetime, null);
	}

	/**
	 * 提交使用时长
	 * 
	 * @param usetime
	 */
	public void upload(final String usetime, final ResponseCallback<String> callback) {
		// An empty or null value returns before any network check or callback.
		if (TextUtils.isEmpty(usetime)) {
			return;
		}

		if (NetworkUtil.isNetworkAvailable(context)) {
			if (callback != null) {
				callback.onStart();
			}
			Logger2.error(TAG, "upload  AUseTime=" + usetime);
			RequestType.REQUEST_USEITME.handler = new RequestParams.Builder().setValue(usetime).build();
			final ObjectDataModel<String> model = new ObjectDataModel<String>(
					RequestType.REQUEST_USEITME);
			model.addListener(new RequestCallback() {
				@Override
				public void onError(Throwable error) {
					String tip = VolleyErrorHelper.getMessage(error, context);
					// On failure the saved start time stays, so the next service start sends it
					// again.
					if (callback != null) {
						callback.onFailure(tip);
					}
				}

				@Override
				public void onFinish() {
					String result = (String) model.getData();
					Logger2.info(TAG, "提交使用时长成功：" + result);
					// Resetting to 0 stops AppService from sending the same start time again,
					// since it uploads only values above 0.
					AppPreference.setAppStartTime(0L);
					if (callback != null) {
						callback.onSuccess(result);
					}
				}
			});
			model.load();
		}

	}
}
