/*
 * Fetches a subject's chapters, turns each chapterList entry into an ExamRecord, saves the list
 * through ChapterDao and then passes the same list to the callback. An expired token gets one
 * refresh and resend first. Otherwise the code must be "1" and chapterList must be an array, or
 * onError is called.
 */
package com.obdera.med.exam.bank.app.request;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.obdera.med.exam.bank.app.dao.ChapterDao;
import com.obdera.med.exam.bank.app.entity.ExamRecord;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 获取科目的章节列表, 保存到本地数据库;
 * 应答 {"code":"1","chapterList":[{"chapterId","chapterName","pointCount","sequence"}]}
 */
public class ChapterListRequest extends BaseRequest {
	private ChapterListCallback callback;
	private String majorId;
	private String subjectId;
	private String userId;

	public ChapterListRequest(Context context, ChapterListCallback callback, String majorId, String subjectId,
			String userId) {
		super(false);
		this.context = context;
		this.callback = callback;
		this.majorId = majorId;
		this.subjectId = subjectId;
		this.userId = userId;
	}

	@Override
	public void execute(RequestQueue requestQueue) {
		// The signature head joins the user and subject ids, so user "7" and subject "12" sign
		// "712"; the major id is sent but not signed.
		Map<String, String> params = signedParams(userId + subjectId);
		params.put("userID", userId);
		params.put("majorID", majorId);
		params.put("courseID", subjectId);
		getJson(requestQueue, "/newApi/qzbank/version2.0/getChapterList.shtm", params, new JsonListener() {
			@Override
			public void onResult(JSONObject json) {
				// On a first "-99" this returns, and the resent request's listener delivers the
				// result. A second "-99" falls through, fails the code check below and ends in
				// onError.
				if (json != null && refreshTokenIfExpired(json.optString("code"))) {
					return;
				}
				JSONArray array = json == null ? null : json.optJSONArray("chapterList");
				if (!"1".equals(json == null ? null : json.optString("code")) || array == null) {
					callback.onError();
					return;
				}
				List<ExamRecord> chapters = new ArrayList<ExamRecord>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.optJSONObject(i);
					ExamRecord chapter = new ExamRecord();
					chapter.setChapterId(object.optString("chapterId"));
					chapter.setChapterName(object.optString("chapterName"));
					chapter.setPointCount(object.optString("pointCount"));
					// The subject id comes from this request, not from the response, so saved
					// chapters stay tied to the subject that was asked for.
					chapter.setSubjectId(subjectId);
					chapter.setSequence(object.optString("sequence"));
					chapters.add(chapter);
				}
				ChapterDao.getInstance().saveChapters(chapters);
				callback.onSuccess(chapters);
			}
		});
	}

	public interface ChapterListCallback {
		void onSuccess(List<ExamRecord> chapters);

		void onError();
	}
}
