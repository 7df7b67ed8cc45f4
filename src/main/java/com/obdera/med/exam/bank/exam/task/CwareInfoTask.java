/*
 * Loads the video courseware entries linked to a set of knowledge point ids and hands them to a
 * CwareListener. With no network, execute reads the cached entries for the user and point ids from
 * ExamDao, reports them with code "1" and shows a connection toast. Otherwise it signs the request
 * with an MD5 pkey, passes all parameters with the endpoint to StringUtils.buildUrl, and queues
 * the request on the application queue captured at construction. On a "1" response, each parsed
 * entry is added to the list for the listener and also saved through ExamDao.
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
import com.obdera.med.exam.bank.app.utils.DateUtils;
import com.obdera.med.exam.bank.box.task.download.TaskPoolManager;
import com.obdera.med.exam.bank.exam.data.ExamDao;
import com.obdera.med.exam.bank.exam.model.PaperAnswerInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 查找知识点视频列表
 * 
 */

public class CwareInfoTask extends BaseRequest {

	// ///////////////////////////////////////////////////////////////////////////
	// 事件监听
	// ///////////////////////////////////////////////////////////////////////////

	public interface CwareListener {
		void onCwaresLoaded(String code, List<PaperAnswerInfo> cwares, String imsg);
	}

	private RequestQueue requestQueue;
	private CwareListener listener;
	/**
	 * userId is read from PageExtra once, in the constructor, so a user change after construction
	 * is not reflected in the request or in the cache lookup.
	 */
	private String userId, pointIds;

	public CwareInfoTask(Context context, String pointIds, CwareListener listener) {
		super(false);
		this.context = context;
		this.userId = PageExtra.getUserId();
		this.pointIds = pointIds;
		this.listener = listener;
		// The application-wide queue captured here is the one execute adds the request to.
		this.requestQueue = BaseApplication.getInstance().getRequestQueue();
	}

	@Override
	public void execute(RequestQueue requestQueue) {

		if (!NetworkUtils.isNetworkAvailable(context)) {
			// 从本地读
			List<PaperAnswerInfo> cwares = ExamDao.getInstance().getCwares(userId, pointIds);
			// The cached list is reported with code "1" and an empty message, so a listener cannot
			// tell it from a fresh server result by the code alone.
			listener.onCwaresLoaded("1", cwares, "");
			ToastUtil.show(context, "网络连接失败，请联网重试!");
			return;
		}

		Map<String, String> params = new HashMap<String, String>();
		String time = DateUtils.getTimeStamp();
		// Sign order: user, point ids, time, personal key, token.
		String question = userId + pointIds + time + AppProperties.getPersonalKey() + PageExtra.getToken();
		String signSource = Md5Util.md5(question);

		params.put("pkey", signSource);
		params.put("time", time);// 当前时间
		params.put("userID", userId);
		params.put("platformSource", AppProperties.getPlatformSource());// 平台来源
		params.put("deviceID", DeviceInfo.getDeviceId(context));
		params.put("version", DeviceInfo.getVersionName(context));
		params.put("pointidStr", pointIds);
		params.put("ltime", PageExtra.getExamId());
		String url = StringUtils.buildUrl(AppProperties.getMemberApi() + "/newApi/qzbank/version2.0/pointGetCwareInfo.shtm", params);
		ParamStringRequest mRequest = new ParamStringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String result) {
				List<PaperAnswerInfo> cwares = null;
				// An empty or null body is ignored, and the listener is not called.
				if (StringUtils.isNotEmpty(result)) {
					try {
						JSONObject object = new JSONObject(result);
						// getString throws when the code or msg key is absent. The catch below
						// swallows that exception, and the listener is never called.
						String code = object.getString("code");
						if (refreshTokenIfExpired(code))
							return;
						String msg = object.getString("msg");
						if ("1".equals(code)) {
							JSONArray cwareList = object.optJSONArray("cwareList");
							// When cwareList is absent, the listener still receives code "1" but
							// with a null list, whereas an empty array yields an empty list.
							if (cwareList != null) {
								// begin and end bracket the per-entry saveCware calls made in the
								// loop.
								TaskPoolManager.getSecondPool().begin();
								cwares = new ArrayList<PaperAnswerInfo>();
								PaperAnswerInfo cware = null;
								for (int i = 0; i < cwareList.length(); i++) {
									JSONObject cjo = cwareList.optJSONObject(i);
									// Array entries that are not objects are skipped and are
									// neither listed nor saved.
									if (cjo != null) {
										cware = new PaperAnswerInfo();
										cware.setCwareId(cjo.optString("cwID"));
										cware.setVideoId(cjo.optString("VideoID"));
										cware.setPointId(cjo.optString("pointID"));
										cware.setCwareImg(cjo.optString("cwareImg"));
										cware.setCwareHomeName(cjo.optString("cwareHomeName"));
										cware.setTeacherList(cjo.optString("TeacherList"));
										cware.setVideoLen(cjo.optString("VideoLen"));
										cware.setVideoName(cjo.optString("VideoName"));
										cware.setCYearName(cjo.optString("CYearName"));
										cware.setTimeStart(cjo.optString("timeStart"));

										cwares.add(cware);
										// Each entry is saved under the user id as soon as it is
										// parsed, in the same order it is added to the returned
										// list.
										ExamDao.getInstance().saveCware(userId, cware);
									}
								}
								TaskPoolManager.getSecondPool().end();
							}
							listener.onCwaresLoaded(code, cwares, msg);
						} else
							listener.onCwaresLoaded(code, null, msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}, null);
		this.requestQueue.add(mRequest);
	}
}
