/*
 * Posts a signed request for a user's FAQ lists on one board and reports the outcome to a
 * MessageCallback as an android Message. execute builds the POST parameters from the query Faq,
 * the stored user id and a hashed key, then queues the request on the application's Volley queue.
 * On a response, parseResponse fills the two list fields from the JSON and the listener packs
 * whichever lists exist into a Bundle; what is -1 when neither list is set, 0 with a mode in arg1
 * otherwise, and -2 on a network error.
 */
package com.obdera.med.exam.bank.faq.network;

import com.obdera.med.exam.bank.exam.task.ParamStringRequest;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.device.AppInfo;
import com.obdera.frame.device.StringUtils;
import com.obdera.frame.crypto.EncryptUtils;
import com.obdera.med.exam.bank.app.entity.PageExtra;
import com.obdera.med.exam.bank.app.utils.AppProperties;
import com.obdera.med.exam.bank.app.utils.DateUtils;
import com.obdera.med.exam.bank.faq.entity.Faq;
import com.obdera.med.exam.bank.faq.callback.MessageCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 问答列表请求类
 * 
 */
public class FaqListRequest {

	private Context context;
	private MessageCallback callback;
	private Faq query;

	/**
	 * Stay null until parseResponse finds a non-empty array under code 1, and nothing in this
	 * class resets them; the response listener reads them right after parsing.
	 */
	private List<Faq> myQueList = null;
	private List<Faq> noAnswerList = null;

	public static final String KEY_MY_QUE = "myque";
	public static final String KEY_NO_ANSWER = "noanswer";
	/**
	 * Values of msg.arg1 when what is 0: MODE_ALL means both bundle keys are set, while the other
	 * two mean only KEY_MY_QUE or only KEY_NO_ANSWER is set.
	 */
	public static final int MODE_ALL = 1;
	public static final int MODE_MY_QUESTIONS = 2;
	public static final int MODE_NO_ANSWER = 3;

	public FaqListRequest(Context context, MessageCallback callback, Faq query) {
		this.context = context;
		this.callback = callback;
		this.query = query;
	}

	public void execute() {
		String url = AppProperties.getMemberApi() + "/newApi/qzbank/version2.0/faq/getQueListByUid.shtm";
		// With a null query nothing is built or queued, so the callback is never called.
		if (query != null) {

			ParamStringRequest mRequest = new ParamStringRequest(
					Method.POST, url, new Response.Listener<String>() {
						@Override
						public void onResponse(String arg0) {
							// Without a callback the response is not parsed at all.
							if (callback != null) {
								Message msg = new Message();
								parseResponse(arg0, msg);
								Bundle bundle = new Bundle();

								// Example on a fresh request object: code 1 with two myQueList
								// items and no noAnswerList gives what 0, arg1 MODE_MY_QUESTIONS
								// and only the myque key in the Bundle, while a code other than 1
								// leaves both lists null and gives what -1.
								if (myQueList == null && noAnswerList == null) {
									msg.what = -1;
								} else {
									msg.what = 0;
									if (myQueList != null && noAnswerList != null) {
										msg.arg1 = MODE_ALL;
										bundle.putSerializable(KEY_MY_QUE,
												(Serializable) myQueList);
										bundle.putSerializable(KEY_NO_ANSWER,
												(Serializable) noAnswerList);
									} else if (myQueList != null) {
										msg.arg1 = MODE_MY_QUESTIONS;
										bundle.putSerializable(KEY_MY_QUE,
												(Serializable) myQueList);
									} else {
										msg.arg1 = MODE_NO_ANSWER;
										bundle.putSerializable(KEY_NO_ANSWER,
												(Serializable) noAnswerList);
									}
								}
								msg.setData(bundle);
								callback.onMessage(msg);
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {
							if (callback != null) {
								Message msg = new Message();
								// Network and HTTP failures report -2 with no data and no object.
								msg.what = -2;
								callback.onMessage(msg);
							}
						}
					});

			try {
				// The parameters go into the map that getParams returns; Volley declares that
				// getParams throws AuthFailureError, which is why the block has a catch.
				Map mMap = mRequest.getParams();
				String time = DateUtils.format(new Date());
				// The key hashes the user id, the time string, both page indexes and the personal
				// key joined in that order; the same time string is then sent as both time and
				// ltime.
				String pkey = EncryptUtils.encrypt(PageExtra.getUserId() + time
						+ query.getStartIndex() + query.getEndIndex()
						+ AppProperties.getPersonalKey());

				mMap.put("pkey", pkey);
				mMap.put("time", time);
				mMap.put("ltime", time);
				mMap.put("boardID", query.getBoardId());
				mMap.put("uid", PageExtra.getUserId());

				// The unanswered ids and faqID are added only when non-empty, while startIndex and
				// endIndex are always sent.
				if (StringUtils.isNotEmpty(query.getUnansweredFaqIds())) {
					mMap.put("noAnswerfaqIDs", query.getUnansweredFaqIds());
				}
				if (StringUtils.isNotEmpty(query.getFaqId())) {
					mMap.put("faqID", query.getFaqId());
				}
				mMap.put("startIndex", query.getStartIndex());
				mMap.put("endIndex", query.getEndIndex());

				mMap.put("platformSource", "1");
				mMap.put("version", AppInfo.getVersionName(context));
			} catch (AuthFailureError e1) {
				e1.printStackTrace();
			}

			// 加入请求队列
			BaseApplication app = BaseApplication.getInstance();
			app.getRequestQueue().add(mRequest);
		}
	}

	/**
	 * Reads the lists only when code is the string "1"; any other or missing code leaves both
	 * fields as they were. Each element becomes a Faq through optString, so absent keys become
	 * empty strings, and several JSON keys feed differently named setters: preContext sets topic
	 * content, courseID sets the subject id and answererName sets the teacher name.
	 */
	private void parseResponse(String result, Message msg) {
		JSONObject json;
		JSONArray jArry;
		JSONArray nArry;
		try {
			json = new JSONObject(result);
			if (json.optString("code").equals("1")) {
				jArry = json.optJSONArray("myQueList");
				nArry = json.optJSONArray("noAnswerList");
				int jLength = jArry != null ? jArry.length() : 0;
				int nLength = nArry != null ? nArry.length() : 0;
				// An empty array leaves the field null rather than holding an empty list, and the
				// listener relies on that null to choose what and arg1.
				if (jArry != null && jLength > 0) {
					myQueList = new ArrayList<Faq>();
					for (int i = 0; i < jLength; i++) {
						Faq faq = new Faq();
						// An element that is not a JSON object throws here, and the list keeps the
						// items added before it.
						JSONObject jItem = jArry.getJSONObject(i);

						faq.setFaqId(jItem.optString("faqID"));
						faq.setBoardId(jItem.optString("boardID"));
						faq.setTitle(jItem.optString("title"));
						faq.setCreateTime(jItem.optString("createtime"));
						faq.setMajorId(jItem.optString("majorID"));
						faq.setFaqContent(jItem.optString("content"));
						faq.setTopicContent(jItem.optString("preContext"));
						faq.setTopicId(jItem.optString("topicID"));
						faq.setCategoryId(jItem.optString("categoryID"));
						faq.setAnswerContent(jItem.optString("answer"));
						faq.setAnswerTime(jItem.optString("answerTime"));
						faq.setEssential(jItem.optString("essential"));
						faq.setSubjectId(jItem.optString("courseID"));
						faq.setSubjectName(jItem.optString("courseName"));
						faq.setToQuestionId(jItem.optString("questionID"));
						faq.setIsAnswer(jItem.optString("isAnswer"));
						faq.setFaqFlag(jItem.optString("faqFlag"));
						faq.setTeacherName(jItem.optString("answererName"));

						myQueList.add(faq);
					}
				}

				if (nArry != null && nLength > 0) {
					noAnswerList = new ArrayList<Faq>();
					for (int i = 0; i < nLength; i++) {
						Faq faq = new Faq();
						JSONObject jItem = nArry.getJSONObject(i);

						faq.setFaqId(jItem.optString("faqID"));
						faq.setBoardId(jItem.optString("boardID"));
						faq.setTitle(jItem.optString("title"));
						faq.setCreateTime(jItem.optString("createtime"));
						faq.setMajorId(jItem.optString("majorID"));
						faq.setFaqContent(jItem.optString("content"));
						faq.setTopicContent(jItem.optString("preContext"));
						faq.setTopicId(jItem.optString("topicID"));
						faq.setCategoryId(jItem.optString("categoryID"));
						faq.setAnswerContent(jItem.optString("answer"));
						faq.setAnswerTime(jItem.optString("answerTime"));
						faq.setEssential(jItem.optString("essential"));
						faq.setSubjectId(jItem.optString("courseID"));
						faq.setSubjectName(jItem.optString("courseName"));
						faq.setToQuestionId(jItem.optString("questionID"));
						faq.setIsAnswer(jItem.optString("isAnswer"));
						faq.setFaqFlag(jItem.optString("faqFlag"));
						faq.setTeacherName(jItem.optString("answererName"));

						noAnswerList.add(faq);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			msg.what = -2;
		}
	}

}
