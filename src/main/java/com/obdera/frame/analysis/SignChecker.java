/*
 * Asks the server whether this install's signature is accepted and acts on the answer. The check
 * runs only when SignStorage.check(1, url) allows it for the REQUEST_CHECKSIGN base URL. A
 * successful reply stores that URL through SignStorage.save, then goes to the callback and to
 * handleResponse. The request sends the builder's signed parameters and parses the body into a
 * string with the "NO_TYPE" parser.
 */
package com.obdera.frame.analysis;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obdera.frame.data.VolleyErrorHelper;
import com.obdera.frame.account.AnalysisRequestBuilder;
import com.obdera.frame.account.SignStorage;
import com.obdera.frame.callback.ResponseCallback;
import com.obdera.frame.config.RequestType;
import com.obdera.frame.data.ObjectDataModel;
import com.obdera.frame.data.RequestCallback;
import com.obdera.frame.data.ResponseMarker;
import com.obdera.frame.data.SimpleRequest;
import com.obdera.frame.device.NetworkUtil;
import com.obdera.frame.device.SignUtils;
import com.obdera.frame.device.StringUtils;
import com.obdera.frame.logging.Logger2;
import com.obdera.frame.parser.ParserFactory;
import com.obdera.frame.widget.ToastUtil;

import org.json.JSONObject;

import java.util.Map;

/**
 * 验签，显示验签结果
 */
public class SignChecker {
	Context context;
	private static final String TAG = "ASign";

	public SignChecker(Context context) {
		super();
		this.context = context;
	}

	// 提交签名
	public void checkSign() {
		checkSign(null);
	}

	public void checkSign(final ResponseCallback<String> callback) {
		final AnalysisRequestBuilder builder = new AnalysisRequestBuilder(context);
		final String url = builder.getBaseUrl(RequestType.REQUEST_CHECKSIGN);
		// 检测是否需要验签
		if (SignStorage.check(1, url)) {
			try {
				if (NetworkUtil.isNetworkAvailable(context)) {
					if (callback != null) {
						callback.onStart();
					}
					final ObjectDataModel<String> model = new ObjectDataModel<String>(
							RequestType.REQUEST_CHECKSIGN) {
						@Override
						protected ResponseMarker<String> createRequest() {
							return new SimpleRequest<String>(1, context, url, this, this) {
								@Override
								protected Response<String> parseNetworkResponse(NetworkResponse response) {
									try {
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
									return builder.buildSignParams(RequestType.REQUEST_CHECKSIGN);
								}
							};
						}
					};
					model.addListener(new RequestCallback() {
						@Override
						public void onError(Throwable error) {
							String tip = VolleyErrorHelper.getMessage(error, context);
							if (TextUtils.isEmpty(tip)) {
								tip = "提交签名失败";
							}
							Logger2.error(TAG, tip);
							if (callback != null) {
								callback.onFailure(tip);
							}
						}

						@Override
						public void onFinish() {
							String result = (String) model.getData();
							// 存储sign
							SignStorage.save(url);
							if (callback != null) {
								callback.onSuccess(result);
							}
							// handleResponse runs after the callback's onSuccess, so a callback
							// sees the raw reply before any download page is opened.
							handleResponse(result);
						}
					});
					model.load();
				}
			} catch (Exception e) {
				Logger2.error(TAG, "提交签名失败" + e.toString());
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reads a JSON reply with a string "code". For "0" (rejected) it shows a toast, opens
	 * "downloadpath" with an ACTION_VIEW intent and calls SignUtils.markDone. "1" only logs a
	 * pass, and any other code does nothing. An empty result is ignored. Malformed JSON or a
	 * missing key is caught and logged at info level.
	 */
	public void handleResponse(String result) {
		if (StringUtils.isNotEmpty(result)) {
			try {
				JSONObject object = new JSONObject(result);
				String code = object.getString("code");
				// 是否验签通过
				if ("0".equals(code)) {
					// 最新包下载地址
					String downloadpath = object.getString("downloadpath");
					ToastUtil.show(context, "请使用官方客户端！");
					if (StringUtils.isNotEmpty(downloadpath)) {
						Intent intent = new Intent(Intent.ACTION_VIEW,
								Uri.parse(downloadpath));
						// NEW_TASK is required because the context can be an application context
						// rather than an activity, as AppService passes.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
						SignUtils.markDone(context);
					} else {
						Logger2.error(TAG, "apk下载路径错误");
					}
				} else if ("1".equals(code)) {
					Logger2.info(TAG, "验签通过");
				}
			} catch (Exception e) {
				e.printStackTrace();
				Logger2.info(TAG, e.toString());
			}

		}

	}
}
