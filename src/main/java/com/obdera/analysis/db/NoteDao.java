package com.obdera.analysis.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.obdera.app.info.ProductInfo;

import java.util.ArrayList;

/**
 * Data access for NOTE_INFO, using the shared database handle.
 */
public class NoteDao {
	private SQLiteDatabase database;

	public NoteDao(Context context) {
		database = AnalysisDbHelper.getDatabase(context);
	}

	// 插入数据
	public void insert(ProductInfo productInfo) {
		// Thirteen values, in the same order as the thirteen insert columns and placeholders.
		// Adding a column needs a matching value at the same position.
		Object[] bindArgs = new Object[] { productInfo.getProductId(), productInfo.getProductName(),
				productInfo.getProductType(), productInfo.getPrice(),
				productInfo.getCurrency(), productInfo.getDiscount(),
				productInfo.getStartTime(), productInfo.getEndTime(),
				productInfo.getDescription(), productInfo.getCoverUrl(),
				productInfo.getTags(), productInfo.getCategory(),
				productInfo.getStatus() };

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
		Cursor cursor = database.rawQuery(sql, null);
		ArrayList<ProductInfo> list = new ArrayList<ProductInfo>();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				ProductInfo productInfo = new ProductInfo();
				productInfo.setProductId(cursor.getString(0));
				productInfo.setProductName(cursor.getString(1));
				productInfo.setProductType(cursor.getString(2));
				productInfo.setPrice(cursor.getString(3));
				productInfo.setCurrency(cursor.getString(4));
				productInfo.setDiscount(cursor.getString(5));
				productInfo.setStartTime(cursor.getString(6));
				productInfo.setEndTime(cursor.getString(7));
				productInfo.setDescription(cursor.getString(8));
				productInfo.setCoverUrl(cursor.getString(9));
				productInfo.setTags(cursor.getString(10));
				productInfo.setCategory(cursor.getString(11));
				productInfo.setStatus(cursor.getString(12));
				list.add(productInfo);
			}
			cursor.close();
		}
		return list;
	}

	// 清除数据
	public void clearAll() {

		try {
			String sql = "delete from NOTE_INFO ";
			database.execSQL(sql);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
