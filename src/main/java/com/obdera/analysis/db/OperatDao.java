/*
 * Logs player operations in OPERAT_INFO using ExamInfo objects, with eighteen columns per row.
 * insert adds a row, queryAll returns all rows, clearAll empties the table, and delete removes
 * rows matched on operation type plus operation time. delete compares through SQLite's datetime(),
 * so it only matches rows whose operdate is in a form that function understands. The connection is
 * the shared AnalysisDbHelper one, and errors are printed, not thrown.
 */
package com.obdera.analysis.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.obdera.app.info.ExamInfo;

import java.util.ArrayList;
import java.util.List;

public class OperatDao {
	private SQLiteDatabase database = null;

	public OperatDao(Context context) {
		database = AnalysisDbHelper.getDatabase(context);
	}

	// 插入数据
	public void insert(ExamInfo examInfo) {
		// Eighteen values in the same order as the eighteen columns and placeholders below; a
		// change to one list must be made in all three.
		Object[] bindArgs = new Object[] { examInfo.getDataType(), examInfo.getUserId(),
				examInfo.getCwareId(), examInfo.getVideoId(),
				examInfo.getOperateType(), examInfo.getBeforeTime(),
				examInfo.getAfterTime(), examInfo.getSpeedNum(),
				examInfo.getEffect(), examInfo.getLighter(),
				examInfo.getContrast(), examInfo.getSaturation(), examInfo
						.getRequestUrl(), examInfo.getWebsite(),
				examInfo.getOperDate(), examInfo.getLatitude(),
				examInfo.getAppKey(), examInfo.getDeviceId() };

		try {
			// Beforetime differs in case from the declared beforetime, which SQLite accepts
			// because column names ignore case.
			String sql = "insert into OPERAT_INFO(datatype, userid, cwareid, videoid, operatetype, Beforetime, aftertime, speednum, effect, lighter, contrast,"
					+ "saturation, requestutl,website, operdate, latitude, appkey, deviceid) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			database.execSQL(sql, bindArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 查询所有数据
	public ArrayList<ExamInfo> queryAll() {
		String sql = "select datatype, userid, cwareid, videoid, operatetype, Beforetime, aftertime, speednum, effect, lighter, contrast,"
				+ "saturation, requestutl,website, operdate, latitude, appkey, deviceid from OPERAT_INFO";
		// Reads each row into a new ExamInfo by position, indices 0 to 17; a null cursor returns
		// an empty list.
		Cursor cursor = database.rawQuery(sql, null);
		ArrayList<ExamInfo> list = new ArrayList<ExamInfo>();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				ExamInfo examInfo = new ExamInfo();
				examInfo.setDataType(cursor.getString(0));
				examInfo.setUserId(cursor.getString(1));
				examInfo.setCwareId(cursor.getString(2));
				examInfo.setVideoId(cursor.getString(3));
				examInfo.setOperateType(cursor.getString(4));
				examInfo.setBeforeTime(cursor.getString(5));
				examInfo.setAfterTime(cursor.getString(6));
				examInfo.setSpeedNum(cursor.getString(7));
				examInfo.setEffect(cursor.getString(8));
				examInfo.setLighter(cursor.getString(9));
				examInfo.setContrast(cursor.getString(10));
				examInfo.setSaturation(cursor.getString(11));
				examInfo.setRequestUrl(cursor.getString(12));
				examInfo.setWebsite(cursor.getString(13));
				examInfo.setOperDate(cursor.getString(14));
				examInfo.setLatitude(cursor.getString(15));
				examInfo.setAppKey(cursor.getString(16));
				examInfo.setDeviceId(cursor.getString(17));

				list.add(examInfo);
			}
			cursor.close();
		}
		return list;
	}

	// 清除数据
	public void clearAll() {

		try {
			String sql = "delete from OPERAT_INFO ";
			database.execSQL(sql);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	// 删除日志
	public void delete(List<ExamInfo> lists) {
		// For each entry, removes rows whose operatetype equals the entry's and whose
		// datetime(operdate) equals its operDate. datetime() yields YYYY-MM-DD HH:MM:SS, or NULL
		// for text it cannot parse, so an entry matches only if its operDate is already in that
		// form. An SQLException ends the loop with earlier deletes kept.
		try {
			for (ExamInfo examInfo : lists) {
				String sql = "delete from operat_info where operatetype = ? and datetime(operdate) = ?";
				database.execSQL(sql, new Object[] { examInfo.getOperateType(), examInfo.getOperDate() });
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

}
