/*
 * Reads and writes points, their chapter links and per-user mastery levels through the shared
 * DatabaseUtil. The chapter queries join qz_point with qz_chapter_point on pointId, and the
 * mastery query also joins qz_user_point, so only points present in every joined table come back.
 * Each save method wraps its writes in one transaction and writes rows through insertOrUpdate,
 * which updates a matching row or inserts a new one.
 */
package com.obdera.med.exam.bank.app.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.obdera.frame.database.DatabaseUtil;
import com.obdera.med.exam.bank.app.entity.PageExtra;
import com.obdera.med.exam.bank.app.entity.UserProfile;

import java.util.ArrayList;
import java.util.List;

/**
 * 点Dao
 * 
 */
public class PointDao {
	private static DatabaseUtil dbHelper;
	private static PointDao instance;

	/**
	 * dbHelper is refreshed on each call; the instance is created only once.
	 */
	public static PointDao getInstance() {
		dbHelper = DatabaseUtil.getInstance();
		if (instance == null) {
			instance = new PointDao();
		}
		return instance;
	}

	/**
	 * 获取所有点，当前始终返回null
	 */
	public List<UserProfile> getAllPoints() {
		return null;
	}

	public List<UserProfile> getPointsByChapter(String chapterID) {
		List<UserProfile> points = new ArrayList<UserProfile>();
		String sql = "select a.pointId, a.pointName,a.starLevel from qz_point as a "
				+ "inner join qz_chapter_point as b on (a.pointId = b.pointId) where b.chapterId=?";
		// The inner join drops points with no link to the chapter; no rows gives an empty list,
		// never null.
		Cursor cursor = dbHelper.query(sql, new String[] { chapterID });
		if (cursor.getCount() > 0 && cursor.moveToFirst()) {
			do {
				UserProfile point = new UserProfile();
				point.setPointId(cursor.getString(cursor.getColumnIndex("pointId")));
				point.setStarLevel(cursor.getString(cursor.getColumnIndex("starLevel")));
				point.setPointName(cursor.getString(cursor.getColumnIndex("pointName")));
				points.add(point);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return points;
	}

	public List<UserProfile> getPointsWithMasterLevelByChapter(String chapterID) {
		List<UserProfile> points = new ArrayList<UserProfile>();
		String sql = "select a.pointId, a.pointName, c.masterLevel, a.starLevel from qz_point as a "
				+ "inner join qz_chapter_point as b on (a.pointId = b.pointId)" + " inner join qz_user_point as c on (c.pointId = b.pointId)"
				+ " where b.chapterId = ?";
		// qz_user_point rows are matched by pointId alone; a point with several such rows appears
		// once per row, and a point with none is left out.
		String[] args = new String[] { chapterID };
		Cursor cursor = dbHelper.query(sql, args);
		if (cursor.getCount() > 0 && cursor.moveToFirst()) {
			do {
				UserProfile point = new UserProfile();
				point.setPointId(cursor.getString(cursor.getColumnIndex("pointId")));
				point.setStarLevel(cursor.getString(cursor.getColumnIndex("starLevel")));
				point.setMasterLevel(cursor.getString(cursor.getColumnIndex("masterLevel")));
				point.setPointName(cursor.getString(cursor.getColumnIndex("pointName")));
				points.add(point);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return points;
	}

	/**
	 * 判断科目是否下载好
	 * 
	 * @param subjectId
	 */
	public boolean isSubjectDownloaded(String subjectId) {
		String sql = "select status from down_subject where subjectId=?";
		Cursor cursor = dbHelper.query(sql, new String[] { subjectId });
		boolean isDown = false;
		// Only the first matching row is checked and only a status of exactly 4 counts; no row for
		// the subject gives false.
		if (cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndex("status")) == 4) {
			isDown = true;
		}
		cursor.close();
		return isDown;
	}

	/**
	 * 保存点信息
	 * 
	 * @param points
	 */
	public void savePoints(List<UserProfile> points) {
		try {
			dbHelper.beginTransaction();
			// Every point saved in this call is tagged with the subject that is current when the
			// call starts.
			String subjectId = PageExtra.getCurrentSubjectId();
			ContentValues values = new ContentValues();
			for (UserProfile point : points) {
				String pointId = point.getPointId();
				String[] ids = new String[] { pointId };
				values.put("pointID", pointId);
				values.put("pointName", point.getPointName());
				values.put("starLevel", point.getStarLevel());
				values.put("subjectId", subjectId);
				// Keyed on pointId only, so saving a point again overwrites its name, star level
				// and subject.
				insertOrUpdate(values, "pointId= ?", ids, "qz_point");
				values.clear();
			}
			dbHelper.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dbHelper.endTransaction();
		}
	}

	/**
	 * 保存点掌握程度
	 * 
	 * @param points
	 * @param userId
	 */
	public void savePointMasterLevels(List<UserProfile> points, String userId) {
		try {
			dbHelper.beginTransaction();
			ContentValues values = new ContentValues();
			for (UserProfile point : points) {
				String pointId = point.getPointId();
				String[] ids = new String[] { pointId };
				values.put("pointID", pointId);

				values.put("masterLevel", point.getMasterLevel());
				values.put("userId", userId);
				// The match uses pointId alone, so an existing row for the point is updated
				// whatever its userId, and its userId is replaced by the one passed in.
				insertOrUpdate(values, "pointId= ?", ids, "qz_user_point");
				values.clear();
			}
			dbHelper.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dbHelper.endTransaction();
		}

	}

	/**
	 * Matches on both userId and pointId, so each user keeps a separate row per point; a failure
	 * rolls the single write back and is only printed.
	 */
	public void savePointMasterLevel(String userId, String pointId, String masterLevel) {
		try {
			dbHelper.beginTransaction();
			String[] ids = new String[] { userId, pointId };
			ContentValues values = new ContentValues();
			values.put("userId", userId);
			values.put("pointId", pointId);
			values.put("masterLevel", masterLevel);
			insertOrUpdate(values, "userId = ? and pointId= ? ", ids, "qz_user_point");
			values.clear();
			dbHelper.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dbHelper.endTransaction();
		}
	}

	/**
	 * A zero update count triggers an insert of the same values; both statements run inside the
	 * caller's transaction.
	 */
	private void insertOrUpdate(ContentValues values, String where, String[] args, String tableName) {
		int row = dbHelper.update(tableName, values, where, args);
		if (row <= 0) {
			dbHelper.insert(tableName, null, values);
		}
	}

}
