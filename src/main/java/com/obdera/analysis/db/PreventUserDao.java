/*
 * Records PREVENT_USER_INFO rows from VideoInfo objects, holding user identity alongside device
 * and network details. insert writes thirteen values per row, queryAll reads the whole table back,
 * and clearAll deletes every row. Nothing here removes a single row. The database handle is the
 * shared one from AnalysisDbHelper, and SQL failures are printed, not passed to the caller.
 */
package com.obdera.analysis.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.obdera.app.info.VideoInfo;

import java.util.ArrayList;

public class PreventUserDao {
	private SQLiteDatabase database;

	public PreventUserDao(Context context) {
		database = AnalysisDbHelper.getDatabase(context);
	}

	// 插入数据
	public void insert(VideoInfo videoInfo) {
		// Thirteen values in column order; getSystem and getModel fill the columns named system
		// and model here, not the mobileSystem and mobileModel used in APP_RUNTIME_INFO.
		Object[] bindArgs = new Object[] { videoInfo.getDataType(), videoInfo.getUserId(),
				videoInfo.getUserName(), videoInfo.getAppKey(),
				videoInfo.getNetType(), videoInfo.getSystem(),
				videoInfo.getModel(), videoInfo.getSystemVersion(),
				videoInfo.getAppVersion(), videoInfo.getOperator(),
				videoInfo.getLatitude(), videoInfo.getDeviceId(),
				videoInfo.getOperateDate() };

		try {
			String sql = "insert into PREVENT_USER_INFO(datatype, userid, username, appkey, netType, system, model, systemversion, appversion, operator, latitude, deviceid,"
					+ " operatedate) values (?,?,?,?,?,?,?,?,?,?,?,?,?)";
			database.execSQL(sql, bindArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 查询所有数据
	public ArrayList<VideoInfo> queryAll() {
		String sql = "select datatype, userid, username, appkey, netType, system, model, systemversion, appversion, operator, latitude, deviceid,"
				+ " operatedate from PREVENT_USER_INFO";
		// Cursor positions follow the select list, 0 for datatype through 12 for operatedate; an
		// empty table or null cursor gives an empty list.
		Cursor cursor = database.rawQuery(sql, null);
		ArrayList<VideoInfo> list = new ArrayList<VideoInfo>();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				VideoInfo videoInfo = new VideoInfo();
				videoInfo.setDataType(cursor.getString(0));
				videoInfo.setUserId(cursor.getString(1));
				videoInfo.setUserName(cursor.getString(2));
				videoInfo.setAppKey(cursor.getString(3));
				videoInfo.setNetType(cursor.getString(4));
				videoInfo.setSystem(cursor.getString(5));
				videoInfo.setModel(cursor.getString(6));
				videoInfo.setSystemVersion(cursor.getString(7));
				videoInfo.setAppVersion(cursor.getString(8));
				videoInfo.setOperator(cursor.getString(9));
				videoInfo.setLatitude(cursor.getString(10));
				videoInfo.setDeviceId(cursor.getString(11));
				videoInfo.setOperateDate(cursor.getString(12));

				list.add(videoInfo);
			}
			cursor.close();
		}
		return list;
	}

	// 清除数据
	public void clearAll() {

		// A single unconditioned delete, so every row goes; a failure prints the exception and
		// leaves the rows in place.
		try {
			String sql = "delete from PREVENT_USER_INFO";
			database.execSQL(sql);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

}
