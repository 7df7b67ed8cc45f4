package com.obdera.analysis.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.obdera.app.info.LoginInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for DOWNLOAD_VIDEO_INFO, using the shared database handle.
 */
public class DownloadVideoDao {
	private SQLiteDatabase database = null;

	public DownloadVideoDao(Context context) {
		database = AnalysisDbHelper.getDatabase(context);
	}

	// 插入数据
	public void insert(LoginInfo loginInfo) {
		// Ten values map by position onto datatype through deviceid in the insert below.
		Object[] bindArgs = new Object[] { loginInfo.getAccount(), loginInfo.getPassword(),
				loginInfo.getSessionKey(), loginInfo.getLoginTime(),
				loginInfo.getLoginType(), loginInfo.getLoginSource(),
				loginInfo.getDeviceToken(), loginInfo.getClientIp(),
				loginInfo.getLastLogin(), loginInfo.getTokenExpiry() };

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
		Cursor cursor = database.rawQuery(sql, null);
		ArrayList<LoginInfo> list = new ArrayList<LoginInfo>();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				LoginInfo loginInfo = new LoginInfo();
				loginInfo.setAccount(cursor.getString(0));
				loginInfo.setPassword(cursor.getString(1));
				loginInfo.setSessionKey(cursor.getString(2));
				loginInfo.setLoginTime(cursor.getString(3));
				loginInfo.setLoginType(cursor.getString(4));
				loginInfo.setLoginSource(cursor.getString(5));
				loginInfo.setDeviceToken(cursor.getString(6));
				loginInfo.setClientIp(cursor.getString(7));
				loginInfo.setLastLogin(cursor.getString(8));
				loginInfo.setTokenExpiry(cursor.getString(9));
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
		try {
			for (LoginInfo loginInfo : list) {
				String sql = "delete from download_video_info where videoid = ?";
				database.execSQL(sql, new Object[] { loginInfo.getLoginTime() });
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

}
