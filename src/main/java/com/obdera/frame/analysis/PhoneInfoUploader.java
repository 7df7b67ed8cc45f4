/*
 * Uploads device details together with the app-run record. On success it passes an empty record to
 * AppPreference.addAppRunRecord and stores the request URL with SignStorage. buildPayload turns
 * the record into a JSON body, which goes into the shared handler of RequestType.REQUEST_PHONE. An
 * AnalysisRequestBuilder then derives the URL from that request type and supplies the signed form
 * parameters. The model overrides createRequest so the response body is parsed by the "NO_TYPE"
 * parser into a plain string.
 */
package com.obdera.frame.analysis;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obdera.frame.data.VolleyErrorHelper;
import com.obdera.frame.account.AnalysisRequestBuilder;
import com.obdera.frame.account.AppPreference;
import com.obdera.frame.account.ConfigManager;
import com.obdera.frame.account.SignStorage;
import com.obdera.frame.callback.ResponseCallback;
import com.obdera.frame.config.RequestType;
import com.obdera.frame.data.ObjectDataModel;
import com.obdera.frame.data.RequestCallback;
import com.obdera.frame.data.RequestParams;
import com.obdera.frame.data.ResponseMarker;
import com.obdera.frame.data.SimpleRequest;
import com.obdera.frame.device.AppInfo;
import com.obdera.frame.device.NetworkUtil;
import com.obdera.frame.logging.Logger2;
import com.obdera.frame.parser.ParserFactory;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

/**
 * 手机数据上传接口
 */
public class PhoneInfoUploader {
	Context context;
	private static final String TAG = "APhoneInfo";

	public PhoneInfoUploader(Context context) {
		super();
		this.context = context;
	}

	public void upload(String runRecord) {
		upload(runRecord, null);
	}

	/**
	 * 提交手机数据
	 * 
	 * @param runRecord
	 */

	public void upload(final String runRecord, final ResponseCallback<String> callback) {
		if (NetworkUtil.isNetworkAvailable(context)) {
			if (callback != null) {
				callback.onStart();
			}
			Logger2.error(TAG, "upload  APhoneInfo=" + runRecord);
			final RequestType requestType = RequestType.REQUEST_PHONE;
			// The payload is stored on the enum constant before the URL and signed parameters are
			// built from that request type. As an enum field it is shared by every REQUEST_PHONE
			// request.
			requestType.handler = new RequestParams.Builder().setValue(buildPayload(runRecord)).build();
			final AnalysisRequestBuilder builder = new AnalysisRequestBuilder(context);
			final String url = builder.buildUrl(requestType);
			final ObjectDataModel<String> model = new ObjectDataModel<String>(
					RequestType.REQUEST_PHONE) {
				@Override
				protected ResponseMarker<String> createRequest() {
					return new SimpleRequest<String>(1, context, url, this, this) {
						@Override
						protected Response<String> parseNetworkResponse(NetworkResponse response) {
							try {
								// Any parsing exception falls through to Response.error with an
								// empty VolleyError instead of being thrown.
								String protocol = (String) ParserFactory.getInstance()
										.getParser("NO_TYPE").parse(context, null, this.decodeBody(response));
								return Response.success(protocol,
										HttpHeaderParser.parseCacheHeaders(response));
							} catch (Exception e) {
								e.printStackTrace();
							}
							return Response.error(new VolleyError());
						}

						@Override
						protected Map<String, String> getParams() throws AuthFailureError {
							return builder.buildSignParams(requestType);
						}
					};
				}
			};
			model.addListener(new RequestCallback() {
				@Override
				public void onError(Throwable error) {
					String tip = VolleyErrorHelper.getMessage(error, context);
					// An empty message from VolleyErrorHelper is replaced with a fixed failure
					// text before it is logged and passed on.
					if (TextUtils.isEmpty(tip)) {
						tip = "提交手机信息失败：";
					}
					Logger2.error(TAG, tip);
					if (callback != null) {
						callback.onFailure(tip);
					}
				}

				@Override
				public void onFinish() {
					String result = (String) model.getData();
					Logger2.info(TAG, "提交手机信息成功：" + result);
					// This runs only after a successful reply; on failure the stored run record
					// and sign are left untouched.
					AppPreference.addAppRunRecord("");
					// 存储sign
					SignStorage.save(url);
					if (callback != null) {
						callback.onSuccess(result);
					}
				}
			});
			model.load();
		}

	}

	/**
	 * Builds {"phone":{...},"apprun":[...]} from device info and the run record. The record is
	 * comma-separated entries of the form network#runtime, so "wifi#120,4g#30" yields two apprun
	 * objects, each also carrying the operator and app version. Entries without "#" are skipped.
	 * The platform key is added only when ConfigManager has a config. On any exception it logs and
	 * returns an empty string.
	 */
	private String buildPayload(String runRecord) {
		String content = "";
		String privdeviceId = AppInfo.getDeviceId(context);
		String platform = AppInfo.getVersionName(context);
		String privmodel = AppInfo.getBrand(context);
		String resolution = AppInfo.getResolution(context);
		String privoperatorer = AppInfo.getOperator(context);
		String privversion = AppInfo.getAppVersion(context);
		JSONObject object = new JSONObject();
		try {
			JSONObject phoneObj = new JSONObject();
			phoneObj.put("deviceid", privdeviceId);
			if (ConfigManager.getInstance().getConfig() != null) {
				phoneObj.put("platform", "1");
			}
			phoneObj.put("version", platform);
			phoneObj.put("brand", privmodel);
			phoneObj.put("resolution", resolution);
			object.put("phone", phoneObj);
			JSONArray appRunArray = new JSONArray();
			String[] app_records = runRecord.split(",");
			for (String app_record : app_records) {
				String[] arr = app_record.split("#");
				if (arr.length > 1) {
					JSONObject appRunObject = new JSONObject();
					String network = arr[0];
					String condition = arr[1];
					appRunObject.put("network", network);
					appRunObject.put("runtime", condition);
					appRunObject.put("operatorer", privoperatorer);
					appRunObject.put("appversion", privversion);
					appRunArray.put(appRunObject);
				}
			}
			object.put("apprun", appRunArray);
			content = object.toString();
		} catch (Exception e) {
			e.printStackTrace();
			Logger2.error(TAG, e.toString());
		}
		return content;
	}
}
