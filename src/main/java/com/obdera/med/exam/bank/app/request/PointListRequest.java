/*
 * Fetches the knowledge points of one chapter for a user and saves three things locally: the
 * points, chapter-to-point links as ExamRecord objects, and the user's mastery levels. It handles
 * an expired token the same way the other signed requests do. It then requires code "1" and a
 * pointList array, or it reports onError. The callback receives the parsed points after all three
 * save calls have been made.
 */
package com.obdera.med.exam.bank.app.request;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.obdera.med.exam.bank.app.dao.ChapterDao;
import com.obdera.med.exam.bank.app.dao.PointDao;
import com.obdera.med.exam.bank.app.entity.ExamRecord;
import com.obdera.med.exam.bank.app.entity.UserProfile;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 获取章节下的知识点及用户的掌握度, 保存到本地数据库;
 * 应答 {"code":"1","pointList":[{"pointId","pointName","starLevel","masterLevel"}]}, masterLevel为0~1的小数
 */
public class PointListRequest extends BaseRequest {
	private PointCallback callback;
	private String subjectId;
	private String chapterId;
	private String userId;

	public PointListRequest(Context context, PointCallback callback, String subjectId, String chapterId,
			String userId) {
		super(false);
		this.context = context;
		this.callback = callback;
		this.subjectId = subjectId;
		this.chapterId = chapterId;
		this.userId = userId;
	}

	@Override
	public void execute(RequestQueue requestQueue) {
		// Signed with the user id plus the chapter id, so "7" and "33" give "733"; the subject id
		// is sent but not signed.
		Map<String, String> params = signedParams(userId + chapterId);
		params.put("userID", userId);
		params.put("courseID", subjectId);
		params.put("chapterID", chapterId);
		getJson(requestQueue, "/newApi/qzbank/version2.0/getPointList.shtm", params, new JsonListener() {
			@Override
			public void onResult(JSONObject json) {
				if (json != null && refreshTokenIfExpired(json.optString("code"))) {
					return;
				}
				JSONArray array = json == null ? null : json.optJSONArray("pointList");
				if (!"1".equals(json == null ? null : json.optString("code")) || array == null) {
					callback.onError();
					return;
				}
				List<UserProfile> points = new ArrayList<UserProfile>();
				List<ExamRecord> links = new ArrayList<ExamRecord>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.optJSONObject(i);
					UserProfile point = new UserProfile();
					point.setPointId(object.optString("pointId"));
					point.setPointName(object.optString("pointName"));
					point.setStarLevel(object.optString("starLevel"));
					point.setMasterLevel(object.optString("masterLevel"));
					points.add(point);
					// Each link holds only the chapter and point ids; its other fields stay null.
					ExamRecord link = new ExamRecord();
					link.setChapterId(chapterId);
					link.setPointId(point.getPointId());
					links.add(link);
				}
				PointDao.getInstance().savePoints(points);
				ChapterDao.getInstance().saveChapterPoints(links);
				// This save takes the user id, while savePoints above does not.
				PointDao.getInstance().savePointMasterLevels(points, userId);
				callback.onPointsLoaded(points);
			}
		});
	}

	public interface PointCallback {
		void onPointsLoaded(List<UserProfile> points);

		void onError();
	}
}
