/*
 * Retrieves the error records a user has left on one question and passes them to an ErrorListener.
 * With no network, execute only shows a toast and returns, so the listener is not called.
 * Otherwise it signs the request with an MD5 pkey, builds the URL from the parameters and queues
 * the request on the application queue captured in the constructor. A "1" response carries its
 * payload in paramValue. That payload is decoded with DataDecoder and parsed as JSON, and its
 * questionErrors array becomes the list of QuesProgress records.
 */
package com.obdera.med.exam.bank.exam.task;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.obdera.analysis.util.DeviceInfo;
import com.obdera.analysis.util.Md5Util;
import com.obdera.analysis.util.NetworkUtils;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.device.StringUtils;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.med.exam.bank.app.entity.PageExtra;
import com.obdera.med.exam.bank.app.request.BaseRequest;
import com.obdera.med.exam.bank.app.utils.AppProperties;
import com.obdera.med.exam.bank.app.utils.DataDecoder;
import com.obdera.med.exam.bank.app.utils.DateUtils;
import com.obdera.med.exam.bank.exam.model.QuesProgress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 查找试题的报错记录
 * 
 */

public class QuestionErrorTask extends BaseRequest {

	// ///////////////////////////////////////////////////////////////////////////
	// 事件监听
	// ///////////////////////////////////////////////////////////////////////////

	public interface ErrorListener {
		void onErrorsLoaded(String code, ArrayList<QuesProgress> errors, String imsg);
	}

	private RequestQueue requestQueue;
	private ErrorListener listener;
	/**
	 * Both values are fixed at construction, and userId is taken from PageExtra at that moment.
	 */
	private String userId, questionId;

	public QuestionErrorTask(Context context, String questionId, ErrorListener listener) {
		super(false);
		this.context = context;
		this.userId = PageExtra.getUserId();
		this.questionId = questionId;

		this.listener = listener;
		// The application-wide queue captured here is the one execute adds the request to.
		this.requestQueue = BaseApplication.getInstance().getRequestQueue();
	}

	@Override
	public void execute(RequestQueue requestQueue) {

		if (!NetworkUtils.isNetworkAvailable(context)) {
			ToastUtil.show(context, "网络连接失败，请联网重试!");
			return;
		}

		Map<String, String> params = new HashMap<String, String>();
		String time = DateUtils.getTimeStamp();
		// Sign order: user, question, platform source, version, time, personal key, token.
		String question = userId + questionId + AppProperties.getPlatformSource() + DeviceInfo.getVersionName(context) + time
				+ AppProperties.getPersonalKey() + PageExtra.getToken();
		String signSource = Md5Util.md5(question);
		params.put("pkey", signSource);
		params.put("time", time);// 当前时间
		params.put("userID", userId);
		params.put("platformSource", AppProperties.getPlatformSource());// 平台来源
		params.put("version", DeviceInfo.getVersionName(context));// 客户端版本
		params.put("questionID", questionId);
		params.put("ltime", PageExtra.getExamId());
		String url = StringUtils.buildUrl(AppProperties.getMemberApi() + "/newApi/qzbank/version2.0/getQuestionErrorRecord.shtm", params);
		ParamStringRequest mRequest = new ParamStringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String result) {
				ArrayList<QuesProgress> errors = null;
				// An empty or null body is ignored, and no callback is made.
				if (StringUtils.isNotEmpty(result)) {
					try {
						JSONObject object = new JSONObject(result);
						// A missing code key makes getString throw. The catch below swallows the
						// exception, and no callback happens.
						String code = object.getString("code");
						if (refreshTokenIfExpired(code))
							return;
						// msg is read with optString, so an absent message becomes an empty string
						// rather than an error.
						String msg = object.optString("msg");
						if ("1".equals(code)) {
							String enErrors = object.optString("paramValue");
							// An empty paramValue on a "1" response is reported as code "1" with a
							// null list and the fixed message in place of the server msg.
							if (!StringUtils.isEmpty(enErrors)) {
								String deErrors = DataDecoder.decode(enErrors);
								// If the decoded text is not a JSON object, the JSONObject
								// constructor throws and the listener is not called.
								JSONObject errorObj = new JSONObject(deErrors);
								JSONArray array = errorObj.optJSONArray("questionErrors");
								// Without a questionErrors array, the listener still gets code "1"
								// with a null list and the server msg.
								if (array != null) {
									errors = new ArrayList<QuesProgress>();
									QuesProgress error;
									for (int i = 0; i < array.length(); i++) {
										JSONObject jo = array.optJSONObject(i);
										if (jo == null)
											continue;
										error = new QuesProgress();
										error.setQuestionId(jo.optString("questionID"));
										error.setUserAnswer(jo.optString("userAnswer"));
										error.setCreateTime(jo.optString("createTime"));
										errors.add(error);
									}
								}
								listener.onErrorsLoaded(code, errors, msg);
							} else
								listener.onErrorsLoaded(code, null, "数据异常");
						} else
							listener.onErrorsLoaded(code, null, msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}, null);
		this.requestQueue.add(mRequest);
	}
}
