/*
 * Submits user feedback and drives a callback through start, success and failure. The payload is
 * handed over by storing a built RequestParams in the shared handler field of
 * RequestType.REQUEST_FEEDBACK before an ObjectDataModel for that type is created and loaded. The
 * model's listener maps onError to onFailure and onFinish to onSuccess with the model's data. The
 * one-argument submit uses FeedbackCallback, which shows a loading dialog, and on success shows a
 * toast and finishes the activity.
 */
package com.obdera.frame.analysis;

import android.app.Activity;
import android.text.TextUtils;

import com.obdera.frame.data.VolleyErrorHelper;
import com.obdera.R2;
import com.obdera.frame.account.LoadingDialogHelper;
import com.obdera.frame.callback.ResponseCallback;
import com.obdera.frame.config.RequestType;
import com.obdera.frame.data.ObjectDataModel;
import com.obdera.frame.data.RequestCallback;
import com.obdera.frame.data.RequestParams;
import com.obdera.frame.device.NetworkUtil;
import com.obdera.frame.logging.Logger2;
import com.obdera.frame.model.KeyValuePair;
import com.obdera.frame.widget.ToastUtil;

/**
 * 用户反馈，提交到基础接口
 */
public class FeedbackSubmitter {

	private static final String TAG = "AFeedback";
	private Activity activity;

	public FeedbackSubmitter(Activity activity) {
		super();
		this.activity = activity;
	}

	public void submit(KeyValuePair content) {
		submit(content, new FeedbackCallback());
	}

	/**
	 * 提交用户意见反馈
	 * 
	 */
	public void submit(final KeyValuePair payload, final ResponseCallback callback) {
		try {
			if (NetworkUtil.isNetworkAvailable(activity)) {
				if (callback != null) {
					callback.onStart();
				}
				// 提交反馈
				if (payload != null) {
					// A null payload leaves whatever handler an earlier request stored on this
					// request type.
					RequestType.REQUEST_FEEDBACK.handler = new RequestParams.Builder().setPayload(payload).build();
				}
				final ObjectDataModel<String> model = new ObjectDataModel<String>(
						RequestType.REQUEST_FEEDBACK);
				model.addListener(new RequestCallback() {
					@Override
					public void onError(Throwable error) {
						if (callback != null) {
							String tip = VolleyErrorHelper.getMessage(error, activity);
							// An error with no readable message, null included, still reports a
							// fixed failure text, so the callback never receives an empty reason.
							if (TextUtils.isEmpty(tip)) {
								tip = "提交失败";
							}
							Logger2.error(TAG, tip);
							callback.onFailure(tip);
						}
					}

					@Override
					public void onFinish() {
						if (callback != null) {
							String result = model.getData();
							callback.onSuccess(result);
						}

					}
				});
				model.load();
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/** 回调处理 **/
	public class FeedbackCallback implements ResponseCallback<String> {
		@Override
		public void onStart() {
			LoadingDialogHelper.show(activity, "正在提交...");
		}

		@Override
		public void onSuccess(String result) {
			LoadingDialogHelper.dismiss(activity);
			ToastUtil.show(activity, activity.getString(R2.String.feedback_success));
			if (activity instanceof Activity) {
				activity.finish();
			}
		}

		@Override
		public void onFailure(String reason) {
			LoadingDialogHelper.dismiss(activity);
		}
	}
}
