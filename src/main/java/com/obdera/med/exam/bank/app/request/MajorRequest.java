/*
 * Loads every major with its subjects, saves both through MajorDao and reports the majors to an
 * optional callback. execute signs with an empty head, so no request-specific value enters the
 * signature, and it sends only the common parameters. parseMajorList does the parsing and saving
 * and is public, so it also accepts a JSON string from elsewhere.
 */
package com.obdera.med.exam.bank.app.request;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.obdera.med.exam.bank.app.dao.MajorDao;
import com.obdera.med.exam.bank.app.entity.ExamPaper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取专业及其科目, 保存到本地数据库
 */
public class MajorRequest extends BaseRequest {
	private MajorCallback callback;

	public MajorRequest(Context context) {
		// Without a callback the request still parses and saves the data; it just reports nothing.
		this(context, null);
	}

	public MajorRequest(Context context, MajorCallback callback) {
		super(false);
		this.context = context;
		this.callback = callback;
	}

	@Override
	public void execute(RequestQueue requestQueue) {
		getJson(requestQueue, "/newApi/qzbank/version2.0/getMajorAndSubject.shtm", signedParams(""),
				new JsonListener() {
					@Override
					public void onResult(JSONObject json) {
						if (json != null && refreshTokenIfExpired(json.optString("code"))) {
							return;
						}
						// The parsed reply goes back through toString so that one string-based
						// parser serves both paths.
						List<ExamPaper> majors = json == null ? null : parseMajorList(json.toString());
						if (callback == null) {
							return;
						}
						if (majors != null) {
							callback.onMajorsLoaded(majors);
						} else {
							callback.onError();
						}
					}
				});
	}

	/**
	 * 解析专业和科目并保存; json格式 {"code":"1","majorList":[{"majorId","majorName","subjectList":[{"subjectId","subjectName"}]}]}
	 *
	 * @return 专业列表, code不为1或解析失败时为null
	 */
	public List<ExamPaper> parseMajorList(String json) {
		try {
			JSONObject object = new JSONObject(json);
			if (!"1".equals(object.optString("code"))) {
				return null;
			}
			// Subjects from all majors are gathered into one flat list, each carrying its parent
			// majorId. They are saved but not returned.
			List<ExamPaper> majors = new ArrayList<ExamPaper>();
			List<ExamPaper> subjects = new ArrayList<ExamPaper>();
			// getJSONArray throws when majorList is missing, and the catch turns that into null. A
			// missing subjectList is allowed and simply adds no subjects.
			JSONArray majorArray = object.getJSONArray("majorList");
			for (int i = 0; i < majorArray.length(); i++) {
				JSONObject majorObject = majorArray.getJSONObject(i);
				ExamPaper major = new ExamPaper();
				major.setMajorId(majorObject.optString("majorId"));
				major.setMajorName(majorObject.optString("majorName"));
				majors.add(major);
				JSONArray subjectArray = majorObject.optJSONArray("subjectList");
				for (int j = 0; subjectArray != null && j < subjectArray.length(); j++) {
					JSONObject subjectObject = subjectArray.getJSONObject(j);
					ExamPaper subject = new ExamPaper();
					subject.setMajorId(major.getMajorId());
					subject.setSubjectId(subjectObject.optString("subjectId"));
					subject.setSubjectName(subjectObject.optString("subjectName"));
					subjects.add(subject);
				}
			}
			// Both saves run only after the whole response has parsed, so a parse error saves
			// nothing; majors are saved before subjects.
			MajorDao.getInstance().saveMajors(majors);
			MajorDao.getInstance().saveSubjects(subjects);
			return majors;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public interface MajorCallback {
		void onMajorsLoaded(List<ExamPaper> majors);

		void onError();
	}
}
