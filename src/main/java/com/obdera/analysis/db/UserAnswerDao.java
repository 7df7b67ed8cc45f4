/*
 * Saves answer events in USER_ANSWER_INFO through LessonInfo objects. insert binds thirteen fields
 * into one row, queryAll rebuilds a LessonInfo for every row, and clearAll removes them all. The
 * handle is the shared connection from AnalysisDbHelper, so these rows sit beside the other logs
 * in the same file. Failing statements print a stack trace and return normally.
 */
package com.obdera.analysis.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.obdera.app.info.LessonInfo;

import java.util.ArrayList;

public class UserAnswerDao {
	private SQLiteDatabase database;

	public UserAnswerDao(Context context) {
		database = AnalysisDbHelper.getDatabase(context);
	}

	// 插入数据
	public void insert(LessonInfo lessonInfo) {
		// Thirteen values in the same order as the insert's column list; floor, like the id
		// columns, has NUMERIC affinity, so a numeric string is stored as a number.
		Object[] bindArgs = new Object[] { lessonInfo.getDataType(), lessonInfo.getUserId(),
				lessonInfo.getContentType(), lessonInfo.getChapterId(),
				lessonInfo.getPageId(), lessonInfo.getThemeId(),
				lessonInfo.getSiteCourseId(), lessonInfo.getFloor(),
				lessonInfo.getOperDate(), lessonInfo.getWebsite(),
				lessonInfo.getLatitude(), lessonInfo.getAppKey(),
				lessonInfo.getDeviceId() };

		try {
			String sql = "insert into USER_ANSWER_INFO(datatype, userid, contenttype, chapterid, pageid, themeid, sitecourseid, floor, operdate,"
					+ " website, latitude, appkey, deviceid) values (?,?,?,?,?,?,?,?,?,?,?,?,?)";
			database.execSQL(sql, bindArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 查询所有数据
	public ArrayList<LessonInfo> queryAll() {
		String sql = "select datatype, userid, contenttype, chapterid, pageid, themeid, sitecourseid, floor, operdate,"
				+ " website, latitude, appkey, deviceid from USER_ANSWER_INFO";
		// Column index i is the i-th name in the select list, so index 7 is floor and index 12 is
		// deviceid. A null cursor returns an empty list.
		Cursor cursor = database.rawQuery(sql, null);
		ArrayList<LessonInfo> list = new ArrayList<LessonInfo>();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				LessonInfo lessonInfo = new LessonInfo();
				lessonInfo.setDataType(cursor.getString(0));
				lessonInfo.setUserId(cursor.getString(1));
				lessonInfo.setContentType(cursor.getString(2));
				lessonInfo.setChapterId(cursor.getString(3));
				lessonInfo.setPageId(cursor.getString(4));
				lessonInfo.setThemeId(cursor.getString(5));
				lessonInfo.setSiteCourseId(cursor.getString(6));
				lessonInfo.setFloor(cursor.getString(7));
				lessonInfo.setOperDate(cursor.getString(8));
				lessonInfo.setWebsite(cursor.getString(9));
				lessonInfo.setLatitude(cursor.getString(10));
				lessonInfo.setAppKey(cursor.getString(11));
				lessonInfo.setDeviceId(cursor.getString(12));

				list.add(lessonInfo);
			}
			cursor.close();
		}
		return list;
	}

	// 清除数据
	public void clearAll() {

		// Empties the table in one statement; an SQLException is printed and the rows stay.
		try {
			String sql = "delete from USER_ANSWER_INFO ";
			database.execSQL(sql);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

}
