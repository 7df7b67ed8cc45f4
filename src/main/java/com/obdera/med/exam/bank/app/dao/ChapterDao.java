/*
 * Stores and reads chapters, points and chapter-point links through the shared DatabaseUtil. Each
 * save method writes its whole list in one transaction, and each row goes through insertOrUpdate,
 * which tries an UPDATE keyed on the row's id columns and inserts only when nothing matched.
 * getChapters reads a subject's chapters back and, when a stored point count is missing,
 * recomputes it with queryPointCount. Callers get the singleton from getInstance before calling
 * anything else.
 */
package com.obdera.med.exam.bank.app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obdera.frame.database.DatabaseUtil;
import com.obdera.frame.database.DbHelper;
import com.obdera.frame.device.StringUtils;
import com.obdera.med.exam.bank.app.entity.ExamRecord;
import com.obdera.med.exam.bank.app.entity.PageExtra;

import java.util.ArrayList;
import java.util.List;

/**
 * 章节Dao
 * 
 */
public class ChapterDao {
	private static DatabaseUtil dbHelper;
	private static ChapterDao instance;
	private static SQLiteDatabase database;

	/**
	 * dbHelper is refreshed from DatabaseUtil on every call, but the instance and the
	 * SQLiteDatabase are set only on the first call.
	 */
	public static ChapterDao getInstance() {
		dbHelper = DatabaseUtil.getInstance();
		if (instance == null) {
			instance = new ChapterDao();
			database = DbHelper.getInstance().getDatabase();
		}
		return instance;
	}

	/**
	 * 批量保存章信息
	 * 
	 * @param chapters
	 */
	public void saveChapters(List<ExamRecord> chapters) {
		try {
			// If any row throws, setTransactionSuccessful is skipped, so endTransaction in finally
			// rolls back the whole batch and the error is only printed.
			dbHelper.beginTransaction();
			// One ContentValues is reused for every row and cleared after each write, so no column
			// from the previous chapter carries into the next.
			ContentValues values = new ContentValues();
			for (ExamRecord chapter : chapters) {
				String chapterId = chapter.getChapterId();
				String[] ids = new String[] { chapterId };
				values.put("chapterID", chapterId);
				values.put("chapterName", chapter.getChapterName());
				values.put("pointCount", chapter.getPointCount());
				values.put("subjectId", chapter.getSubjectId());
				values.put("sequence", chapter.getSequence());
				// Matching on chapterId makes a second save of the same chapter update its row
				// instead of adding another.
				insertOrUpdate(values, "chapterId= ?", ids, "qz_chapter");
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
	 * 获取科目下的章
	 * 
	 * @param subjectId
	 */
	public List<ExamRecord> getChapters(String subjectId) {
		// Rows are sorted by chapterId first; sequence only orders rows that share a chapterId.
		String sql = "select chapterId, chapterName, pointCount from qz_chapter where subjectId=? order by chapterId,sequence ASC";
		String[] args = new String[] { subjectId };
		Cursor cursor = dbHelper.query(sql, args);
		List<ExamRecord> chapters = new ArrayList<ExamRecord>();
		if (cursor.getCount() > 0 && cursor.moveToFirst()) {
			do {
				ExamRecord chapter = new ExamRecord();
				chapter.setChapterId(cursor.getString(cursor.getColumnIndex("chapterId")));
				chapter.setChapterName(cursor.getString(cursor.getColumnIndex("chapterName")));
				String pointCount = cursor.getString(cursor.getColumnIndex("pointCount"));
				// A literal "null" text counts as missing. Example: stored pointCount is empty and
				// three joined point rows exist, so the returned chapter gets "3"; the table
				// itself is not updated.
				if (StringUtils.isEmpty(pointCount) || "null".equals(pointCount)) {
					// 若数据库中无该值或该值不对,则重新获取
					pointCount = queryPointCount(chapter.getChapterId()) + "";
					chapter.setPointCount(pointCount);
				} else
					chapter.setPointCount(pointCount);
				chapter.setSubjectId(subjectId);
				chapters.add(chapter);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return chapters;
	}

	/**
	 * 查询某章下知识点数量
	 * 
	 * @param cid
	 */
	private int queryPointCount(String cid) {
		// count(1) always yields one row, so a chapter with no linked points gives 0; only points
		// present in both joined tables are counted.
		String sql = "select count(1) from qz_point as a inner join  qz_chapter_point as b on (a.pointId = b.pointId) where b.chapterId=?";
		Cursor cursor = dbHelper.query(sql, new String[] { cid });
		int count = 0;
		if (cursor.moveToFirst()) {
			count = cursor.getInt(0);
		}
		cursor.close();
		return count;
	}

	/**
	 * 批量保存点的信息
	 * 
	 * @param points
	 */
	public void savePoints(List<ExamRecord> points) {
		try {
			dbHelper.beginTransaction();
			ContentValues values = new ContentValues();
			for (ExamRecord point : points) {
				// The point id comes from getAnswer, and the match below needs both name and id,
				// so a renamed point is inserted as a new row.
				String pointId = point.getAnswer();
				String pointName = point.getPointName();
				String[] ids = new String[] { pointName, pointId };
				values.put("pointName", pointName);
				values.put("pointID", pointId);
				insertOrUpdate(values, "pointName = ? and pointId= ?", ids, "qz_point");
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
	 * 保存章点关联
	 * 
	 * @param points
	 */
	public void saveChapterPoints(List<ExamRecord> points) {
		try {
			dbHelper.beginTransaction();
			// The subject id is read once, so every link saved in this call carries the same
			// subject.
			String subjectId = PageExtra.getCurrentSubjectId();
			ContentValues values = new ContentValues();
			for (ExamRecord point : points) {
				String pointId = point.getPointId();
				String[] ids = new String[] { point.getChapterId(), pointId };
				values.put("chapterID", point.getChapterId());
				values.put("pointID", pointId);
				values.put("subjectId", subjectId);
				insertOrUpdate(values, "chapterId = ? and pointId= ?", ids, "qz_chapter_point");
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
	 * Runs inside the caller's transaction; update returns the matched row count, and only when it
	 * is zero or less are the same values inserted.
	 */
	private void insertOrUpdate(ContentValues values, String where, String[] args, String tableName) {
		int row = dbHelper.update(tableName, values, where, args);
		if (row <= 0) {
			dbHelper.insert(tableName, null, values);
		}
	}
}
