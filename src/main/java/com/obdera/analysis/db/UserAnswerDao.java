package com.obdera.analysis.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.obdera.app.info.LessonInfo;

import java.util.ArrayList;

/**
 * Data access for USER_ANSWER_INFO, using the shared database handle.
 */
public class UserAnswerDao {
	private SQLiteDatabase database;

	public UserAnswerDao(Context context) {
		database = AnalysisDbHelper.getDatabase(context);
	}

	// 插入数据
	public void insert(LessonInfo lessonInfo) {
		// Thirteen values bound by position. The array length must equal the thirteen
		// placeholders, or execSQL throws and the insert is silently dropped.
		Object[] bindArgs = new Object[] { lessonInfo.getLessonId(), lessonInfo.getLessonTitle(),
				lessonInfo.getLessonOrder(), lessonInfo.getChapterId(),
				lessonInfo.getCourseId(), lessonInfo.getTeacherName(),
				lessonInfo.getLessonDuration(), lessonInfo.getLessonType(),
				lessonInfo.getLessonUrl(), lessonInfo.getLessonStatus(),
				lessonInfo.getLessonCover(), lessonInfo.getLessonDesc(),
				lessonInfo.getLessonTag() };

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
		Cursor cursor = database.rawQuery(sql, null);
		ArrayList<LessonInfo> list = new ArrayList<LessonInfo>();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				LessonInfo lessonInfo = new LessonInfo();
				lessonInfo.setLessonId(cursor.getString(0));
				lessonInfo.setLessonTitle(cursor.getString(1));
				lessonInfo.setLessonOrder(cursor.getString(2));
				lessonInfo.setChapterId(cursor.getString(3));
				lessonInfo.setCourseId(cursor.getString(4));
				lessonInfo.setTeacherName(cursor.getString(5));
				lessonInfo.setLessonDuration(cursor.getString(6));
				lessonInfo.setLessonType(cursor.getString(7));
				lessonInfo.setLessonUrl(cursor.getString(8));
				lessonInfo.setLessonStatus(cursor.getString(9));
				lessonInfo.setLessonCover(cursor.getString(10));
				lessonInfo.setLessonDesc(cursor.getString(11));
				lessonInfo.setLessonTag(cursor.getString(12));

				list.add(lessonInfo);
			}
			cursor.close();
		}
		return list;
	}

	// 清除数据
	public void clearAll() {

		try {
			String sql = "delete from USER_ANSWER_INFO ";
			database.execSQL(sql);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

}
