package com.obdera.analysis.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.obdera.app.info.VideoInfo;

import java.util.ArrayList;

/**
 * Data access for PREVENT_USER_INFO, using the shared database handle.
 */
public class PreventUserDao {
	private SQLiteDatabase database;

	public PreventUserDao(Context context) {
		database = AnalysisDbHelper.getDatabase(context);
	}

	// 插入数据
	public void insert(VideoInfo videoInfo) {
		// Thirteen values bound in order to datatype through operatedate in the insert below.
		Object[] bindArgs = new Object[] { videoInfo.getVideoId(), videoInfo.getVideoTitle(),
				videoInfo.getVideoUrl(), videoInfo.getDuration(),
				videoInfo.getSize(), videoInfo.getResolution(),
				videoInfo.getFormat(), videoInfo.getBitrate(),
				videoInfo.getThumbnail(), videoInfo.getWatchCount(),
				videoInfo.getUploader(), videoInfo.getUploadTime(),
				videoInfo.getSubtitleUrl() };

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
		Cursor cursor = database.rawQuery(sql, null);
		ArrayList<VideoInfo> list = new ArrayList<VideoInfo>();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				VideoInfo videoInfo = new VideoInfo();
				videoInfo.setVideoId(cursor.getString(0));
				videoInfo.setVideoTitle(cursor.getString(1));
				videoInfo.setVideoUrl(cursor.getString(2));
				videoInfo.setDuration(cursor.getString(3));
				videoInfo.setSize(cursor.getString(4));
				videoInfo.setResolution(cursor.getString(5));
				videoInfo.setFormat(cursor.getString(6));
				videoInfo.setBitrate(cursor.getString(7));
				videoInfo.setThumbnail(cursor.getString(8));
				videoInfo.setWatchCount(cursor.getString(9));
				videoInfo.setUploader(cursor.getString(10));
				videoInfo.setUploadTime(cursor.getString(11));
				videoInfo.setSubtitleUrl(cursor.getString(12));

				list.add(videoInfo);
			}
			cursor.close();
		}
		return list;
	}

	// 清除数据
	public void clearAll() {

		try {
			String sql = "delete from PREVENT_USER_INFO";
			database.execSQL(sql);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

}
