/*
 * Keeps a log of video downloads in DOWNLOAD_VIDEO_INFO, carried in LoginInfo objects. Rows are
 * added one at a time by insert, read back in bulk by queryAll, and removed either all at once by
 * clearAll or by video id through delete. Every method uses the connection shared through
 * AnalysisDbHelper, and SQLite errors end in a printed stack trace rather than reaching the
 * caller.
 */
package com.obdera.analysis.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.obdera.app.info.LoginInfo;

import java.util.ArrayList;
import java.util.List;

public class DownloadVideoDao {
	private SQLiteDatabase database = null;

	public DownloadVideoDao(Context context) {
		database = AnalysisDbHelper.getDatabase(context);
	}

	// 插入数据
	public void insert(LoginInfo loginInfo) {
		// Ten arguments matching the ten placeholders; downdate sits fifth, the slot where the
		// delete log keeps deldate.
		Object[] bindArgs = new Object[] { loginInfo.getDataType(), loginInfo.getUserId(),
				loginInfo.getCwareId(), loginInfo.getVideoId(),
				loginInfo.getDownDate(), loginInfo.getWebsite(),
				loginInfo.getOperDate(), loginInfo.getLatitude(),
				loginInfo.getAppKey(), loginInfo.getDeviceId() };

		String sql;
		try {
			sql = "insert into DOWNLOAD_VIDEO_INFO(datatype, userid, cwareid, videoid, downdate, website, operdate, latitude, appkey, deviceid) values (?,?,?,?,?,?,?,?,?,?)";
			database.execSQL(sql, bindArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 查询所有数据
	public ArrayList<LoginInfo> queryAll() {
		String sql = "select datatype, userid, cwareid, videoid, downdate,website, operdate, latitude, appkey, deviceid from DOWNLOAD_VIDEO_INFO";
		// Maps each row into a new LoginInfo by column position, 0 for datatype through 9 for
		// deviceid; no rows or a null cursor give an empty list.
		Cursor cursor = database.rawQuery(sql, null);
		ArrayList<LoginInfo> list = new ArrayList<LoginInfo>();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				LoginInfo loginInfo = new LoginInfo();
				loginInfo.setDataType(cursor.getString(0));
				loginInfo.setUserId(cursor.getString(1));
				loginInfo.setCwareId(cursor.getString(2));
				loginInfo.setVideoId(cursor.getString(3));
				loginInfo.setDownDate(cursor.getString(4));
				loginInfo.setWebsite(cursor.getString(5));
				loginInfo.setOperDate(cursor.getString(6));
				loginInfo.setLatitude(cursor.getString(7));
				loginInfo.setAppKey(cursor.getString(8));
				loginInfo.setDeviceId(cursor.getString(9));
				list.add(loginInfo);
			}
			cursor.close();
		}
		return list;
	}

	// 清除数据
	public void clearAll() {

		try {
			String sql = "delete from DOWNLOAD_VIDEO_INFO ";
			database.execSQL(sql);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	// 删除日志
	public void delete(List<LoginInfo> list) {
		// One statement per entry, matched on videoid alone: two entries with the same video id
		// run the same delete twice, and the second removes nothing. The lower-case table name
		// works because SQLite identifiers ignore case. An SQLException ends the loop, and earlier
		// deletes stay applied.
		try {
			for (LoginInfo loginInfo : list) {
				String sql = "delete from download_video_info where videoid = ?";
				database.execSQL(sql, new Object[] { loginInfo.getVideoId() });
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

}
