/*
 * Saves honor level definitions into info_of_honor and reads them back filtered by type.
 * saveHonors writes a whole list in one DatabaseUtil transaction through insertOrUpdate, which
 * updates the row with a matching honorNewID or inserts a new one. hasHonors instead queries the
 * raw SQLiteDatabase captured when the singleton was first created, fetching it again if it was
 * closed.
 */
package com.obdera.med.exam.bank.app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obdera.frame.database.DatabaseUtil;
import com.obdera.frame.database.DbHelper;
import com.obdera.med.exam.bank.app.entity.HonorLevel;

import java.util.ArrayList;
import java.util.List;

/**
 * 荣誉Dao
 * 
 */
public class HonorDao {

	private static DatabaseUtil dbHelper;
	private static HonorDao instance;
	private static SQLiteDatabase database;

	/**
	 * dbHelper is refreshed on every call; the instance and the raw database handle are set only
	 * on the first call.
	 */
	public static HonorDao getInstance() {
		dbHelper = DatabaseUtil.getInstance();
		if (instance == null) {
			instance = new HonorDao();
			database = DbHelper.getInstance().getDatabase();
		}
		return instance;
	}

	/**
	 * 保存荣誉信息
	 * 
	 * @param honors
	 */
	public void saveHonors(List<HonorLevel> honors) {
		try {
			// A failing row aborts the batch: setTransactionSuccessful is skipped, endTransaction
			// rolls back, and the exception is only printed.
			dbHelper.beginTransaction();
			ContentValues values = new ContentValues();
			for (HonorLevel honor : honors) {
				String tiId = honor.getHonorId();
				String[] ids = new String[] { tiId };
				// honorNewID is the match key, so saving the same honor id twice overwrites
				// rather than duplicates.
				values.put("honorNewID", tiId);
				values.put("sectionBegin", honor.getMinValue());
				values.put("imageUrl", honor.getIconUrl());
				values.put("imageText", honor.getTitle());
				values.put("sectionEnd", honor.getMaxValue());
				values.put("section", honor.getSection());
				values.put("type", honor.getType());
				insertOrUpdate(values, "honorNewID= ?", ids, "info_of_honor");
				values.clear();
			}
			dbHelper.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dbHelper.endTransaction();
		}
	}

	/**
	 * 查询荣誉信息
	 * 
	 */
	public List<HonorLevel> getHonors(String honorExt) {
		String sql = "select * from info_of_honor where type=?";
		// A null type is bound as an empty string, so it matches only rows whose type is empty; no
		// match gives an empty list, not null.
		Cursor cursor = dbHelper.query(sql, new String[] { honorExt == null ? "" : honorExt });
		List<HonorLevel> honors = new ArrayList<HonorLevel>();
		if (cursor.getCount() > 0 && cursor.moveToFirst()) {
			do {
				HonorLevel honor = new HonorLevel();
				honor.setMinValue(cursor.getInt(cursor.getColumnIndex("sectionBegin")));
				honor.setIconUrl(cursor.getString(cursor.getColumnIndex("imageUrl")));
				honor.setHonorId(cursor.getString(cursor.getColumnIndex("honorNewID")));
				honor.setTitle(cursor.getString(cursor.getColumnIndex("imageText")));
				honor.setMaxValue(cursor.getInt(cursor.getColumnIndex("sectionEnd")));
				honor.setSection(cursor.getString(cursor.getColumnIndex("section")));
				honor.setType(cursor.getString(cursor.getColumnIndex("type")));
				honors.add(honor);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return honors;
	}

	/**
	 * 更新已有数据，没有则插入新数据
	 * 
	 * @param values
	 * @param where
	 * @param args
	 * @param tableName
	 */
	private void insertOrUpdate(ContentValues values, String where, String[] args, String tableName) {
		// Zero updated rows means no row had the key, so the same values are inserted as a new
		// row.
		int row = dbHelper.update(tableName, values, where, args);
		if (row <= 0) {
			dbHelper.insert(tableName, null, values);
		}
	}

	/**
	 * 检查是否有数据
	 * 
	 */
	public boolean hasHonors() {
		boolean result = false;
		Cursor cursor = null;

		try {
			// The shared handle may have been closed elsewhere, so it is fetched again before
			// querying.
			if (!database.isOpen())
				database = DbHelper.getInstance().getDatabase();
			cursor = database.rawQuery("select * from info_of_honor", null);
			if (cursor == null) {
				return result;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A query failure or a null cursor reports false, the same as an empty table.
			return result;
		}
		if (cursor.getCount() > 0) {
			result = true;
		}
		cursor.close();
		return result;
	}
}
