/*
 * Wraps three account requests: login, registration and the student-code check. Each is built the
 * same way. It checks the input and the network, attaches the parameters to a RequestType and
 * calls onStart. It then loads an ObjectDataModel whose listener maps the returned record to
 * onSuccess, or to onFailure with a fixed message. Errors reported through onError get the same
 * failure message as a bad response. On success, login and registration both upload the returned
 * uid via TokenUploader, and login also stores it in AppPreference.
 */
package com.obdera.frame.account;

import android.content.Context;
import android.text.TextUtils;

import com.obdera.frame.analysis.TokenUploader;
import com.obdera.frame.callback.ResponseCallback;
import com.obdera.frame.config.RequestType;
import com.obdera.frame.data.ObjectDataModel;
import com.obdera.frame.data.RequestCallback;
import com.obdera.frame.data.RequestParams;
import com.obdera.frame.device.NetworkUtil;
import com.obdera.frame.model.DataRecord;
import com.obdera.frame.model.ExtendedPair;
import com.obdera.frame.model.KeyValueBase;
import com.obdera.frame.model.ShortRecord;

public class AccountApi {

	/**
	 * Used for the network check and passed to TokenUploader after a successful login or
	 * registration.
	 */
	private Context context;

	public AccountApi(Context context) {
		this.context = context;
	}

	/**
	 * 用户登录
	 * 
	 * @param params 登录参数
	 * @param callback 回调
	 */
	public void login(KeyValueBase params, final ResponseCallback<DataRecord> callback) {
		// When params is null or no network is available, the method returns silently: the
		// callback gets neither onStart nor onFailure, so a caller waiting on either will not hear
		// back.
		if (params == null || !NetworkUtil.isNetworkAvailable(context)) {
			return;
		}
		RequestType type = RequestType.REQUEST_LOGIN;
		// The handler is assigned on the object REQUEST_LOGIN refers to, before the model is built
		// from that type.
		type.handler = new RequestParams.Builder().setPayload(params).build();

		if (callback != null) {
			// onStart fires before load, so a caller always sees onStart ahead of success or
			// failure.
			callback.onStart();
		}

		final ObjectDataModel<DataRecord> model = new ObjectDataModel<DataRecord>(type);
		model.addListener(new RequestCallback() {

			@Override
			public void onFinish() {
				if (callback != null) {
					// getData is read only once the model reports onFinish; a null record is
					// treated as a failure.
					DataRecord record = model.getData();
					if (record != null) {
						String resultCode = record.getResultCode();
						// Only resultCode "0" counts as success; any code not listed below falls
						// through to the generic failure message.
						if ("0".equals(resultCode)) {
							// The callback hears success before the uid is uploaded and saved.
							callback.onSuccess(record);
							// 登录成功之后上传用户uid
							new TokenUploader(context).upload(record.getUid());
							// 登录成功之后保存uid
							AppPreference.setUid(record.getUid());
						}
						else if ("-4".equals(resultCode) || "-1".equals(resultCode)) {
							// A record with resultCode "-1" or "-4" reaches this branch, and both
							// get the same message.
							callback.onFailure("用户名或密码错误，请重试");
						}
						else if ("-5".equals(resultCode)) {
							callback.onFailure("学员代码不存在，请检查输入是否正确");
						}
						else if ("-12".equals(resultCode)) {
							callback.onFailure("此帐号在过多设备登录");
						}
						else {
							callback.onFailure("登录失败");
						}
					}
					else {
						callback.onFailure("登录失败");
					}
				}
			}

			@Override
			public void onError(Throwable exception) {
				if (callback != null) {
					callback.onFailure("登录失败");
				}
			}
		});
		// Starts the request; the listener must already be attached so that onFinish or onError
		// reaches it.
		model.load();
	}

	/**
	 * 用户注册
	 * 
	 * @param pair 注册参数
	 * @param callback 回调
	 */
	public void register(ExtendedPair pair, final ResponseCallback<DataRecord> callback) {
		// Same silent return as login when pair is null or the network is down.
		if (pair == null || !NetworkUtil.isNetworkAvailable(context)) {
			return;
		}
		RequestType type = RequestType.REQUEST_RESGITER;
		type.handler = new RequestParams.Builder().setPayload(pair).build();

		if (callback != null) {
			callback.onStart();
		}

		final ObjectDataModel<DataRecord> model = new ObjectDataModel<DataRecord>(type);
		model.addListener(new RequestCallback() {

			@Override
			public void onFinish() {
				if (callback != null) {
					DataRecord record = model.getData();
					if (record != null) {
						String resultCode = record.getResultCode();
						// Unlike login, every nonzero code gets the one registration failure
						// message, and the uid is not saved locally.
						if ("0".equals(resultCode)) {
							callback.onSuccess(record);
							// 注册成功之后上传用户uid
							new TokenUploader(context).upload(record.getUid());
						}
						else {
							callback.onFailure("注册失败");
						}
					}
					else {
						callback.onFailure("注册失败");
					}
				}
			}

			@Override
			public void onError(Throwable exception) {
				if (callback != null) {
					callback.onFailure("注册失败");
				}
			}
		});
		model.load();
	}

	/**
	 * 验证学员代码
	 * 
	 * @param studentCode
	 * @param callback
	 */
	public void checkName(String studentCode, final ResponseCallback<ShortRecord> callback) {
		// TextUtils.isEmpty covers both null and "", so either returns without any callback.
		if (TextUtils.isEmpty(studentCode) || !NetworkUtil.isNetworkAvailable(context)) {
			return;
		}
		RequestType type = RequestType.REQUEST_CHECKNAME;
		// The student code is sent through setValue rather than setPayload.
		type.handler = new RequestParams.Builder().setValue(studentCode).build();

		if (callback != null) {
			callback.onStart();
		}

		final ObjectDataModel<ShortRecord> model = new ObjectDataModel<ShortRecord>(type);
		model.addListener(new RequestCallback() {

			@Override
			public void onFinish() {
				if (callback != null) {
					ShortRecord record = model.getData();
					if (record != null) {
						// Here the status is read from getName(), not getResultCode(); "-2" is the only
						// value that reports success.
						String extra = record.getName();
						// Any other non-null status reports a failure.
						if ("-2".equals(extra)) {
							callback.onSuccess(record);
						}
						else {
							callback.onFailure("验证学员代码失败");
						}
					}
					else {
						callback.onFailure("验证学员代码失败");
					}
				}
			}

			@Override
			public void onError(Throwable exception) {
				if (callback != null) {
					callback.onFailure("验证学员代码失败");
				}
			}
		});
		model.load();
	}
}
