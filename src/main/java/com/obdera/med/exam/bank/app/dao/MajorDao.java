/*
 * Keeps majors and their subjects in qz_major and qz_subject. The two save methods write each list
 * in one transaction through insertOrUpdate, keyed on majorId or subjectId. The read methods query
 * the raw SQLiteDatabase taken when the singleton was first created, fetching it again if closed,
 * and map each row into an ExamPaper, which carries both major and subject fields.
 * clearMajorsAndSubjects empties both tables.
 */
package com.obdera.med.exam.bank.app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obdera.frame.database.DatabaseUtil;
import com.obdera.frame.database.DbHelper;
import com.obdera.med.exam.bank.app.entity.ExamPaper;

import java.util.ArrayList;
import java.util.List;

/**
 * 学科Dao
 * 
 */
public class MajorDao {
	private static DatabaseUtil dbHelper;
	private static MajorDao instance;
	private static SQLiteDatabase database;

	/**
	 * dbHelper is refreshed on every call; the instance and the raw database handle are set only
	 * on the first call.
	 */
	public static MajorDao getInstance() {
		dbHelper = DatabaseUtil.getInstance();
		if (instance == null) {
			instance = new MajorDao();
			database = DbHelper.getInstance().getDatabase();
		}
		return instance;
	}

	/**
	 * 保存专业信息
	 * 
	 * @param majors
	 */
	public void saveMajors(List<ExamPaper> majors) {
		try {
			// If any row throws, the transaction is not marked successful, so endTransaction rolls
			// back every major of this call and the error is only printed.
			dbHelper.beginTransaction();
			ContentValues values = new ContentValues();
			for (ExamPaper major : majors) {
				String majorId = major.getMajorId();
				String[] ids = new String[] { majorId };
				values.put("majorID", majorId);
				values.put("majorName", major.getMajorName());
				// Matching on majorId makes a repeated save of the same major overwrite its name
				// instead of adding a row.
				insertOrUpdate(values, "majorId= ?", ids, "qz_major");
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
	 * 保存科目信息
	 * 
	 * @param subjects
	 */
	public void saveSubjects(List<ExamPaper> subjects) {
		try {
			dbHelper.beginTransaction();
			ContentValues values = new ContentValues();
			for (ExamPaper subject : subjects) {
				// For subjects ExamPaper's subjectId holds the subject id, subjectName the name and
				// majorId the owning major id.
				String subjectId = subject.getSubjectId();
				String[] ids = new String[] { subjectId };
				values.put("subjectId", subjectId);
				values.put("subjectName", subject.getSubjectName());
				values.put("majorId", subject.getMajorId());
				// A subject saved again under the same id keeps one row, with its name and owning
				// major replaced.
				insertOrUpdate(values, "subjectId= ?", ids, "qz_subject");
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
	 * 查询所有专业
	 * 
	 */
	public List<ExamPaper> getMajors() {
		Cursor cursor = null;
		try {
			if (!database.isOpen())
				database = DbHelper.getInstance().getDatabase();
			cursor = database.rawQuery("select * from qz_major ORDER BY majorId", null);
		} catch (Exception e) {
			e.printStackTrace();
			// Null is returned both when the query throws and, further down, when the table has no
			// rows, so callers must test for null rather than for an empty list.
			return null;
		}
		List<ExamPaper> majors = null;
		if (cursor.getCount() > 0 && cursor.moveToFirst()) {
			majors = new ArrayList<ExamPaper>();
			do {
				ExamPaper major = new ExamPaper();
				major.setMajorId(cursor.getString(cursor.getColumnIndex("majorId")));
				major.setMajorName(cursor.getString(cursor.getColumnIndex("majorName")));
				majors.add(major);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return majors;
	}

	/**
	 * 查询所有科目
	 * 
	 */
	public List<ExamPaper> getSubjects() {
		Cursor cursor = null;
		try {
			if (!database.isOpen())
				database = DbHelper.getInstance().getDatabase();
			cursor = database.rawQuery("select * from qz_subject ORDER BY subjectId", null);
		} catch (Exception e) {
			e.printStackTrace();
			// As in getMajors, null comes back on a query error or an empty table.
			return null;
		}
		List<ExamPaper> subjects = null;
		if (cursor.getCount() > 0 && cursor.moveToFirst()) {
			subjects = new ArrayList<ExamPaper>();
			do {
				ExamPaper subject = new ExamPaper();
				subject.setSubjectId(cursor.getString(cursor.getColumnIndex("subjectId")));
				subject.setSubjectName(cursor.getString(cursor.getColumnIndex("subjectName")));
				subject.setMajorId(cursor.getString(cursor.getColumnIndex("majorId")));
				subjects.add(subject);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return subjects;
	}

	/**
	 * 根据majorId查询对应的科目信息
	 * 
	 * @param majorId
	 */
	public List<ExamPaper> getSubjectsByMajor(String majorId) {
		String sql = "select * from qz_subject where majorId = ?";
		Cursor cursor = null;
		try {
			if (!database.isOpen())
				database = DbHelper.getInstance().getDatabase();
			// A null majorId is bound as an empty string, which matches only subjects stored with
			// an empty majorId.
			cursor = database.rawQuery(sql, new String[] { majorId == null ? "" : majorId });
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		List<ExamPaper> subjects = null;
		if (cursor.getCount() > 0 && cursor.moveToFirst()) {
			subjects = new ArrayList<ExamPaper>();
			do {
				ExamPaper subject = new ExamPaper();
				subject.setSubjectId(cursor.getString(cursor.getColumnIndex("subjectId")));
				subject.setSubjectName(cursor.getString(cursor.getColumnIndex("subjectName")));
				subject.setMajorId(cursor.getString(cursor.getColumnIndex("majorId")));
				subjects.add(subject);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return subjects;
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
		// update returns how many rows matched the key; when none did, the same values are
		// inserted, inside the caller's transaction.
		int row = dbHelper.update(tableName, values, where, args);
		if (row <= 0) {
			dbHelper.insert(tableName, null, values);
		}
	}

	/**
	 * Deletes every subject and then every major as two separate statements, outside any
	 * transaction.
	 */
	public void clearMajorsAndSubjects() {
		dbHelper.execSql("delete from qz_subject");
		dbHelper.execSql("delete from  qz_major");
	}

}
