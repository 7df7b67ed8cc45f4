/*
 * Stores note events in NOTE_INFO using ProductInfo as the carrier. insert binds thirteen fields
 * into one new row, queryAll turns every stored row back into a ProductInfo, and clearAll empties
 * the table. There is no per-row delete here, so rows leave the table only through clearAll. The
 * connection is the shared one from AnalysisDbHelper, and failures are printed, not thrown.
 */
package com.obdera.analysis.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.obdera.app.info.ProductInfo;

import java.util.ArrayList;

public class NoteDao {
	private SQLiteDatabase database;

	public NoteDao(Context context) {
		database = AnalysisDbHelper.getDatabase(context);
	}

	// 插入数据
	public void insert(ProductInfo productInfo) {
		// Thirteen values in column order; getRequestUrl fills the column spelled requestutl in
		// the schema, and getPlayPosition fills playposition, which is declared DATETIME.
		Object[] bindArgs = new Object[] { productInfo.getDataType(), productInfo.getUserId(),
				productInfo.getCwareId(), productInfo.getVideoId(),
				productInfo.getPlayPosition(), productInfo.getNoteContent(),
				productInfo.getJyId(), productInfo.getRequestUrl(),
				productInfo.getWebsite(), productInfo.getOperDate(),
				productInfo.getLatitude(), productInfo.getAppKey(),
				productInfo.getDeviceId() };

		try {
			String sql = "insert into NOTE_INFO(datatype, userid, cwareid, videoid, playposition, notecontent, jyid, requestutl,"
					+ "website, operdate, latitude, appkey, deviceid) values (?,?,?,?,?,?,?,?,?,?,?,?,?)";
			database.execSQL(sql, bindArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 查询所有数据
	public ArrayList<ProductInfo> queryAll() {
		String sql = "select datatype, userid, cwareid, videoid, playposition, notecontent, jyid, requestutl,"
				+ "website, operdate, latitude, appkey, deviceid from NOTE_INFO";
		// Position i of the cursor is the i-th name in the select list, so index 7 is requestutl
		// and index 12 is deviceid. A null cursor returns an empty list.
		Cursor cursor = database.rawQuery(sql, null);
		ArrayList<ProductInfo> list = new ArrayList<ProductInfo>();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				ProductInfo productInfo = new ProductInfo();
				productInfo.setDataType(cursor.getString(0));
				productInfo.setUserId(cursor.getString(1));
				productInfo.setCwareId(cursor.getString(2));
				productInfo.setVideoId(cursor.getString(3));
				productInfo.setPlayPosition(cursor.getString(4));
				productInfo.setNoteContent(cursor.getString(5));
				productInfo.setJyId(cursor.getString(6));
				productInfo.setRequestUrl(cursor.getString(7));
				productInfo.setWebsite(cursor.getString(8));
				productInfo.setOperDate(cursor.getString(9));
				productInfo.setLatitude(cursor.getString(10));
				productInfo.setAppKey(cursor.getString(11));
				productInfo.setDeviceId(cursor.getString(12));
				list.add(productInfo);
			}
			cursor.close();
		}
		return list;
	}

	// 清除数据
	public void clearAll() {

		// Deletes every row in one statement; on failure the SQLException is printed and the table
		// is left as it was.
		try {
			String sql = "delete from NOTE_INFO ";
			database.execSQL(sql);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
