package com.obdera.med.exam.bank.app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obdera.frame.database.DatabaseUtil;
import com.obdera.frame.database.DbHelper;
import com.obdera.med.exam.bank.app.entity.Question;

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
	public void saveHonors(List<Question> honors) {
		try {
			dbHelper.beginTransaction();
			ContentValues values = new ContentValues();
			for (Question honor : honors) {
				String tiId = honor.getAnswer();
				String[] ids = new String[] { tiId };
				// honorNewID is the match key, so saving the same answer value twice overwrites
				// rather than duplicates.
				values.put("honorNewID", tiId);
				values.put("sectionBegin", honor.getId());
				values.put("imageUrl", honor.getTitle());
				values.put("imageText", honor.getAnalysis());
				values.put("sectionEnd", honor.getType());
				values.put("section", honor.getOptions());
				values.put("type", honor.getExtra());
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
	public List<Question> getHonors(String honorExt) {
		String sql = "select * from info_of_honor where type=?";
		// A null filter is sent as an empty string, so it only matches rows whose type is exactly
		// empty.
		Cursor cursor = dbHelper.query(sql, new String[] { honorExt == null ? "" : honorExt });
		List<Question> honors = new ArrayList<Question>();
		if (cursor.getCount() > 0 && cursor.moveToFirst()) {
			do {
				Question honor = new Question();
				honor.setId(cursor.getInt(cursor.getColumnIndex("sectionBegin")));
				honor.setTitle(cursor.getString(cursor.getColumnIndex("imageUrl")));
				honor.setAnswer(cursor.getString(cursor.getColumnIndex("honorNewID")));
				honor.setAnalysis(cursor.getString(cursor.getColumnIndex("imageText")));
				honor.setType(cursor.getInt(cursor.getColumnIndex("sectionEnd")));
				honor.setOptions(cursor.getString(cursor.getColumnIndex("section")));
				honor.setExtra(cursor.getString(cursor.getColumnIndex("type")));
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
			// The cached handle may have been closed elsewhere, so it is reopened before querying.
			if (!database.isOpen())
				database = DbHelper.getInstance().getDatabase();
			cursor = database.rawQuery("select * from info_of_honor", null);
			// Any exception or null cursor is reported as no data.
			if (cursor == null) {
				return result;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return result;
		}
		// Only the row count is checked; no row data is read.
		if (cursor.getCount() > 0) {
			result = true;
		}
		cursor.close();
		return result;
	}
}
