/*
 * Posts a new FAQ question and reports the server's answer to a MessageCallback. submit picks the
 * endpoint and the parameter set according to which entity is given: a non-null FaqDetail selects
 * the question endpoint, and otherwise the FaqItem fields are sent. Both paths add the shared
 * signed time, user and version parameters before the request goes onto the application's Volley
 * queue. The reply becomes a FaqCategory sent as msg.obj with what 0, or what -2 with a text
 * message when it fails.
 */
package com.obdera.med.exam.bank.faq.network;

import com.obdera.med.exam.bank.exam.task.ParamStringRequest;
import android.content.Context;
import android.os.Message;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.device.AppInfo;
import com.obdera.frame.device.StringUtils;
import com.obdera.frame.crypto.EncryptUtils;
import com.obdera.frame.logging.Logger2;
import com.obdera.med.exam.bank.app.entity.PageExtra;
import com.obdera.med.exam.bank.app.utils.AppProperties;
import com.obdera.med.exam.bank.app.utils.DateUtils;
import com.obdera.med.exam.bank.faq.entity.FaqCategory;
import com.obdera.med.exam.bank.faq.entity.FaqDetail;
import com.obdera.med.exam.bank.faq.entity.FaqItem;
import com.obdera.med.exam.bank.faq.callback.MessageCallback;

import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提问和保存提问请求类
 * 
 */
public class SaveFaqRequest {

	/**
	 * question takes precedence; faqInfo is read only when question is null, and in that case it
	 * must be non-null.
	 */
	private FaqDetail question;
	private FaqItem faqInfo;

	private Context context;
	private MessageCallback callback;

	public SaveFaqRequest(Context context, FaqDetail question,
			FaqItem faqInfo, MessageCallback callback) {
		this.question = question;
		this.faqInfo = faqInfo;
		this.context = context;
		this.callback = callback;
	}

	public void submit() {

		String url = "";
		if (question != null) {
			url = AppProperties.getMemberApi() + "/newApi/qzbank/version2.0/faq/saveQuestionFaq.shtm";
		} else {
			url = AppProperties.getMemberApi() + "/newApi/qzbank/version2.0/faq/saveFaq.shtm";
		}

		ParamStringRequest mRequest = new ParamStringRequest(
				Method.POST, url, new Response.Listener<String>() {
					@Override
					public void onResponse(String result) {
						if (callback != null) {
							parseResponse(result);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						// Network errors send what -2 with no obj, whereas parse failures carry a
						// text.
						if (callback != null) {
							Message msg = new Message();
							msg.what = -2;
							callback.onMessage(msg);
						}
					}
				});

		try {
			Map mMap = mRequest.getParams();

			String time = DateUtils.format(new Date());
			String pkey = "";

			if (question != null) {
				// In the question path the key starts with a fixed literal in place of the user
				// id; both paths then append the time, the personal key and the token in the same
				// order.
				pkey = EncryptUtils.encrypt("1000000113" + time
						+ AppProperties.getPersonalKey() + PageExtra.getToken());
				mMap.put("boardID", "1");
				mMap.put("title", question.getTitle());// 问题标题
				mMap.put("content", question.getContent()); // 问题描述
				if (!StringUtils.isEmpty(question.getChapterNum())) {
					mMap.put("chapterNum", question.getChapterNum());
				}
				mMap.put("QNo", "3");
			} else {
				pkey = EncryptUtils.encrypt(PageExtra.getUserId() + time
						+ AppProperties.getPersonalKey() + PageExtra.getToken());
				mMap.put("categoryID", faqInfo.getCategoryId());
				mMap.put("majorID", faqInfo.getMajorId());
				mMap.put("boardID", faqInfo.getBoardId());
				mMap.put("title", faqInfo.getTitle());
				mMap.put("content", faqInfo.getContentText());
				mMap.put("topicID", faqInfo.getTopicId());
				
				if (!StringUtils.isEmpty(faqInfo.getChapterNum())) {
					mMap.put("chapterNum", faqInfo.getChapterNum());
				}
				if (!StringUtils.isEmpty(faqInfo.getPageNum())) {
					mMap.put("pageNum", faqInfo.getPageNum());
				}
				if (!StringUtils.isEmpty(faqInfo.getQuestionNum())) {
					mMap.put("questionNum", faqInfo.getQuestionNum());
				}
				mMap.put("isVoice", faqInfo.getIsVoice());
				// The image flag from faqInfo is sent under the name nodeNum.
				mMap.put("nodeNum", faqInfo.getHasImage());
			}

			mMap.put("pkey", pkey);
			mMap.put("time", time);
			// Here ltime carries the exam id, not the time.
			mMap.put("ltime", PageExtra.getExamId());
			mMap.put("uid", PageExtra.getUserId());
			mMap.put("userName", PageExtra.getUserName());
			mMap.put("platformSource", "1");
			mMap.put("version", AppInfo.getVersionName(context));

			// str is used only for the debug log.
			String str = StringUtils.buildUrl(url, mMap);
			Logger2.debug("ScanFaqUploadRequest", str);

		} catch (AuthFailureError e1) {
			e1.printStackTrace();
		}

		// 加入请求队列
		BaseApplication app = BaseApplication.getInstance();
		app.getRequestQueue().add(mRequest);
	}

	/**
	 * Called only when a callback exists. A numeric code of 1 fills the category from the
	 * top-level reply fields and sends it with what 0, and any other code sends what -2 with the
	 * server's msg text. Text that cannot be parsed sends -2 with a fixed retry message. The
	 * returned category is filled only on success.
	 */
	private FaqCategory parseResponse(String result) {
		FaqCategory category = new FaqCategory();
		JSONObject json;
		Message msg = new Message();
		try {
			json = new JSONObject(result);
			if (json != null) {
				if (json.optInt("code") == 1) {
					category.setTopicId(json.optString("topicID"));
					category.setFaqId(json.optString("faqID"));
					category.setCreateTime(json.optString("createTime"));
					category.setAnswerHours(json.optString("answerHours"));
					category.setBoardId(json.optString("boardID"));
					msg.what = 0;
					msg.obj = category;
				} else {
					msg.what = -2;
					msg.obj = json.optString("msg");
				}
				callback.onMessage(msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			msg.what = -2;
			msg.obj = "网络异常 提交失败 请稍后重试 ";
			callback.onMessage(msg);
		}
		return category;
	}

}
