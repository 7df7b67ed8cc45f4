/*
 * Logs video deletions in DELETE_VIDEO_INFO. insert writes one AccountInfo per row, queryAll reads
 * every row back into AccountInfo objects, and clearAll or delete remove rows afterwards. The
 * connection comes from AnalysisDbHelper, so these rows live in the same file as the other daos'
 * rows. SQLite errors are printed and swallowed, so a caller gets no sign that a write failed.
 */
package com.obdera.analysis.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.obdera.app.info.AccountInfo;

import java.util.ArrayList;
import java.util.List;

public class DeleteVideoDao {
	private SQLiteDatabase database = null;

	public DeleteVideoDao(Context context) {
		database = AnalysisDbHelper.getDatabase(context);
	}

	// 插入数据
	public void insert(AccountInfo accountinfo) {
		// Ten values in the same order as the ten columns and placeholders of the insert; _id is
		// left for SQLite to assign.
		Object[] bindArgs = new Object[] { accountinfo.getDataType(), accountinfo.getUserId(), accountinfo.getCwareId(), 
				accountinfo.getVideoId(), accountinfo.getDelDate(), accountinfo.getWebsite(), 
				accountinfo.getOperDate(), accountinfo.getLatitude(), accountinfo.getAppKey(), accountinfo.getDeviceId() };

		try {
			String sql = "insert into DELETE_VIDEO_INFO(datatype, userid, cwareid, videoid, deldate, website, operdate, latitude, appkey, deviceid) values (?,?,?,?,?,?,?,?,?,?)";
			database.execSQL(sql, bindArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 查询所有数据
	public ArrayList<AccountInfo> queryAll() {
		String sql = "select datatype, userid, cwareid, videoid, deldate, website, operdate, latitude, appkey, deviceid from DELETE_VIDEO_INFO";
		// Columns are read by position, so index 0 to 9 must follow the select list exactly. A
		// null cursor leaves the list empty.
		Cursor cursor = database.rawQuery(sql, null);
		ArrayList<AccountInfo> list = new ArrayList<AccountInfo>();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				AccountInfo loginInfo = new AccountInfo();
				loginInfo.setDataType(cursor.getString(0));
				loginInfo.setUserId(cursor.getString(1));
				loginInfo.setCwareId(cursor.getString(2));
				loginInfo.setVideoId(cursor.getString(3));
				loginInfo.setDelDate(cursor.getString(4));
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
			String sql = "delete from DELETE_VIDEO_INFO ";
			database.execSQL(sql);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	// 删除日志
	public void delete(List<AccountInfo> list) {
		// Runs one delete per list entry, keyed only on videoid, so every row with that video id
		// goes, not just the row the entry was read from. An empty list deletes nothing. There is
		// no transaction, so an SQLException stops the loop with earlier deletes already applied.
		try {
			for (AccountInfo accountInfo : list) {
				String sql = "delete from delete_video_info where videoid = ?";
				database.execSQL(sql, new Object[] { accountInfo.getVideoId() });
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

}
