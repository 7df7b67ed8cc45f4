/*
 * Saves and reads wrong-answer records in qz_question_mistake_record, always scoped to the user id
 * from PageExtra. Every method first reopens the DbHelper database if the held handle is closed.
 * saveRecordsAsync hands a list to MistakeSyncTask on a new thread, which, inside one transaction,
 * inserts only the records that hasRecord does not find for the same question, user and
 * createTime. Errors are printed and swallowed: saveRecord drops the row, queryRecords returns
 * null and hasRecord returns false.
 */
package com.obdera.med.exam.bank.exam.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obdera.frame.database.DbHelper;
import com.obdera.med.exam.bank.app.entity.PageExtra;
import com.obdera.med.exam.bank.box.task.download.TaskPoolManager;
import com.obdera.med.exam.bank.exam.model.QuesProgress;

import java.util.ArrayList;
import java.util.List;

/**
 * 模考练习错题记录访问
 */
public class MistakeRecordDao {

	/**
	 * Shared by the DAO methods and MistakeSyncTask; it is replaced when found closed and at the
	 * start of each sync run.
	 */
	private SQLiteDatabase database;

	public MistakeRecordDao(Context context) {
		database = DbHelper.getInstance().getDatabase();
	}

	/**
	 * 保存错题记录
	 */
	public void saveRecord(QuesProgress record) {
		try {
			// The user answer is stored in the userOption column.
			Object[] params = { record.getQuestionId(), record.getCreateTime(),
					record.getUserAnswer(), PageExtra.getUserId() };
			if (!database.isOpen()) {
				database = DbHelper.getInstance().getDatabase();
			}
			String sql = "INSERT INTO  "
					+ "qz_question_mistake_record"
					+ " (questionId, createTime, userOption , userId) VALUES( ?, ?, ?, ?);";

			// saveRecord does not check for an existing row itself; the sync task calls hasRecord
			// before it.
			database.execSQL(sql, params);
		} catch (Exception e) {
			// Because the exception is swallowed, a failed insert inside the sync transaction does
			// not stop the transaction from being marked successful.
			e.printStackTrace();
		}
	}

	/**
	 * 按题目ID查询当前用户的错题记录，按创建时间倒序
	 */
	public ArrayList<QuesProgress> queryRecords(String index) {
		// Stays null when there are no rows or an error occurs, so callers get null rather than an
		// empty list.
		ArrayList<QuesProgress> answerCardTitles = null;
		Cursor cursor = null;
		String sql;
		try {
			// The index argument is matched against questionId; the array order must follow the
			// placeholders.
			String[] params = { index, PageExtra.getUserId() };
			if (!database.isOpen()) {
				database = DbHelper.getInstance().getDatabase();
			}
			sql = "select _id,questionId, createTime, userOption from qz_question_mistake_record where questionId=? and userId = ? order by createTime DESC";
			cursor = database.rawQuery(sql, params);
			if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
				answerCardTitles = new ArrayList<QuesProgress>();
				do {
					QuesProgress title = new QuesProgress();
					title.setRowId(cursor.getInt(cursor.getColumnIndex("_id")));
					title.setQuestionId(cursor.getString(cursor
							.getColumnIndex("questionId")));
					title.setCreateTime(cursor.getString(cursor
							.getColumnIndex("createTime")));
					title.setUserAnswer(cursor.getString(cursor
							.getColumnIndex("userOption")));
					answerCardTitles.add(title);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return answerCardTitles;
	}

	/**
	 * 异步批量添加记录集
	 */
	public void saveRecordsAsync(List<QuesProgress> list) {
		// 多线程提交错题
		if (list != null && !list.isEmpty()) {
			// Each call starts its own thread, so batches from separate calls have no set order
			// between them.
			MistakeSyncTask task = new MistakeSyncTask(list);
			new Thread(task).start();
		}
	}

	/**
	 * 是否已存在某错题记录
	 */
	public boolean hasRecord(QuesProgress record) {
		Cursor cursor = null;
		String sql;
		boolean exist = false;
		try {
			// Placeholder order is question, user, then createTime, which differs from the order
			// of the fields in the insert.
			String[] params = { record.getQuestionId(), PageExtra.getUserId(),
					record.getCreateTime() };
			if (!database.isOpen()) {
				database = DbHelper.getInstance().getDatabase();
			}
			sql = "select _id from qz_question_mistake_record where questionId=? and userId =? and createTime =?;";
			cursor = database.rawQuery(sql, params);
			// Any matching row counts; the number of duplicates is not checked.
			if (cursor != null && cursor.getCount() > 0) {
				exist = true;
			}
		} catch (Exception e) {
			// On error the method reports no record, so the sync task would go on to insert it.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return exist;
	}

	/**
	 * 错题同步集合提交
	 */
	public class MistakeSyncTask implements Runnable {

		/**
		 * The caller's list is held by reference, not copied, and is iterated later on the worker
		 * thread.
		 */
		private List<QuesProgress> questions;

		public MistakeSyncTask(List<QuesProgress> list) {
			this.questions = list;
		}

		@Override
		public void run() {
			// If the held handle is closed when the task runs, the whole batch is skipped and the
			// pool is not paused.
			if (questions != null && !questions.isEmpty() && database.isOpen()) {
				// The second task pool is paused while the batch is written and resumed at the
				// end, even if an exception occurs.
				TaskPoolManager.getSecondPool().pause();
				try {
					// 重新获取数据库连接
					database = DbHelper.getInstance().getDatabase();
					// 开启事务
					database.beginTransaction();
					try {
						// 添加错题
						for (QuesProgress mistake : questions) {
							// Null entries in the list are skipped.
							if (mistake != null && !hasRecord(mistake)) {
								saveRecord(mistake);
							}
						}
						// 设置事务成功
						database.setTransactionSuccessful();
					} finally {
						// 提交事务
						database.endTransaction();
					}
				} finally {
					TaskPoolManager.getSecondPool().resume();
				}
			}
		}
	}
}
