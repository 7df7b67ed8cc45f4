/*
 * Keeps a local SQLite table, user_faq, of question-and-answer records in step with lists handed
 * in by callers, and reads those records back. saveAll hands a batch to a background thread. There
 * a SaveTask inserts new records, upgrades stored unanswered ones once an answered copy arrives,
 * commits in one transaction and then signals the caller's Handler. The query methods copy each
 * row column by column into a Faq and return null when nothing matches. The write methods change
 * single columns or delete rows. All methods share one database field, and each reopens it from
 * DbHelper when it finds it closed.
 */
package com.obdera.med.exam.bank.faq.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.obdera.frame.database.DbHelper;
import com.obdera.frame.device.StringUtils;
import com.obdera.med.exam.bank.faq.entity.Faq;

import java.util.ArrayList;
import java.util.List;

public class FaqDao {
	/**
	 * Shared by the caller's thread and the SaveTask thread. Every method replaces it with
	 * DbHelper's database when isOpen reports false, so no method relies on it staying open
	 * between calls.
	 */
	private SQLiteDatabase db;
	/**
	 * Merges one batch into user_faq off the caller's thread, then sends the empty message what to
	 * handler; handler must be non-null for that last step to run.
	 */
	private class SaveTask implements Runnable {
		private List<Faq> faqs;
		private Handler handler;
		private int what;
		public SaveTask(List<Faq> faqs, Handler handler, int what) {
			this.faqs = faqs;
			this.handler = handler;
			this.what = what;
		}

		@Override
		public void run() {
			// A null or empty batch writes nothing and sends no message.
			if (faqs != null && !faqs.isEmpty()) {
				if (!db.isOpen()) {
					db = DbHelper.getInstance().getDatabase();
				}
				// The whole batch is written in one transaction on this thread, so findByFaqId
				// inside the loop sees rows inserted earlier in the same batch; a second entry
				// with the same faqId is therefore treated as already stored.
				db.beginTransaction();
				for (Faq faq : faqs) {
					if (faq != null) {
						Faq storeFaq = findByFaqId(faq.getFaqId());
						// An unanswered incoming record takes its createTime as answerTime before
						// it is stored, so answerTime is filled even for open questions.
						if (!"1".equals(faq.getIsAnswer())) {
							faq.setAnswerTime(faq.getCreateTime());
						}
						// A stored record is overwritten only when it is still unanswered and the
						// incoming copy is answered. For example, stored isAnswer "0" with
						// incoming "1" updates; stored "1" keeps its row whatever arrives; stored
						// "0" with incoming "0" is left as is.
						if (storeFaq != null) {
							if (!"1".equals(storeFaq.getIsAnswer())) {
								if ("1".equals(faq.getIsAnswer())) {
									update(faq);
								}
							}
						} else {
							insert(faq);
						}
						
					}
				}
				// Marking success before endTransaction commits every insert and update from the
				// loop together, and the handler message goes out only after that commit.
				db.setTransactionSuccessful();
				db.endTransaction();
				handler.sendEmptyMessage(what);
			}
		}
	}

	public FaqDao(Context context) {
		db = DbHelper.getInstance().getDatabase();
	}

	/**
	 * Returns at once for a null or empty list, so the handler never hears back in that case.
	 * Otherwise each call starts its own thread running a SaveTask and returns before any row is
	 * written.
	 */
	public void saveAll(List<Faq> faqs, Handler handler, int what) {
		if(faqs==null || faqs.isEmpty())
			return;
		new Thread(new SaveTask(faqs, handler, what)).start();
	}

	public void insert(Faq faq) {
		try {
			// The order of these 21 values must match the column list of the INSERT below, one
			// value per placeholder; _id is not supplied here.
			Object[] args = new Object[] {
					faq.getUserId(), faq.getFaqId(),
					faq.getBoardId(), faq.getFaqContent(),
					faq.getAnswerContent(), faq.getIsAnswer(),
					faq.getCreateTime(), faq.getAnswerTime(),
					faq.getTeacherName(), faq.getTopicId(),
					faq.getTopicContent(), faq.getSubjectId(),
					faq.getSubjectName(), faq.getToQuestionId(),
					faq.getToQuestionContext(), faq.getTitle(),
					faq.getMajorId(), faq.getCategoryId(),
					faq.getEssential(), faq.getFaqFlag(),
					faq.getIsRead() };
			if (!db.isOpen()) {
				db = DbHelper.getInstance().getDatabase();
			}
			db.execSQL(
					"INSERT INTO  user_faq (userId, faqId, boardId , faqContent ,  answerContent ,  isAnswer ,  createTime "
							+ ",  answerTime ,  teacherName ,  topicId ,  topicContent ,  subjectId ,  subjectName ,  toQuestionId"
							+ " ,  toQuestionContext ,  title ,  majorID ,  categoryID ,  essential ,  faqFlag ,  isRead ) VALUES"
							+ "( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);", args);
		} catch (Exception e) {
			// Failures are printed and swallowed, so the caller cannot tell whether the row was
			// added.
			e.printStackTrace();
		}
	}

	public void update(Faq faq) {
		try {
			// Only the answer columns, topic columns, essential and isRead change, matched on
			// faqId. isRead is always written as "1" whatever the Faq holds, and fields such as
			// userId or title keep their stored values.
			Object[] args = new Object[] { faq.getAnswerContent(),
					faq.getIsAnswer(), faq.getAnswerTime(),
					faq.getTeacherName(), faq.getTopicId(),
					faq.getTopicContent(), faq.getEssential(), "1",
					faq.getFaqId() };
			if (!db.isOpen()) {
				db = DbHelper.getInstance().getDatabase();
			}
			db.execSQL(
					"update user_faq set answerContent=?,isAnswer=?,answerTime=?,teacherName=?,topicId=?,topicContent=?,"
							+ "essential=?,isRead=? where faqId = ?", args);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void markRead(String faqId) {
		try {
			// Writes "0" into isRead for every row with this faqId; a faqId with no row changes
			// nothing and raises no error.
			Object[] args = new Object[] { "0", faqId };
			if (!db.isOpen()) {
				db = DbHelper.getInstance().getDatabase();
			}
			db.execSQL("update user_faq set isRead=? where faqId=?", args);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 方法描述 通过faqId查询问答状态
	 * @param faqId
	 * */
	public Faq findReadStatus(String faqId) {
		// Returns a Faq with only isRead filled, or null when no row matches. If several rows
		// share the faqId, the loop overwrites isRead each time, so the last row read wins.
		String sql = "select isRead from user_faq where faqId=?";
		Faq faq = null;
		String[] selectionArgs = new String[] { faqId };
		Cursor cursor = null;
		try {
			if (!db.isOpen()) {
				db = DbHelper.getInstance().getDatabase();
			}
			cursor = db.rawQuery(sql, selectionArgs);
			if (cursor != null && cursor.moveToFirst()) {
				faq = new Faq();
				do {
					faq.setIsRead(cursor.getString(cursor
							.getColumnIndex("isRead")));
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return faq;
	}

	/** 获取所有问答 */
	public ArrayList<Faq> findAll() {
		// Rows come in descending faqId order. The result is null rather than an empty list when
		// the table is empty or the query throws, so callers must check for null.
		String sql = "select * from user_faq order by faqId DESC";
		Cursor cursor = null;
		Faq faq = null;
		ArrayList<Faq> faqs = null;
		try {
			if (!db.isOpen()) {
				db = DbHelper.getInstance().getDatabase();
			}
			cursor = db.rawQuery(sql, null);
			if (cursor != null && cursor.getCount() > 0
					&& cursor.moveToFirst()) {
				faqs = new ArrayList<Faq>();
				do {
					faq = new Faq();
					// _id is read as an integer and stored as text; deleteById takes this same
					// text back as its rowId argument.
					faq.setRowId(String.valueOf(cursor.getInt(cursor.getColumnIndex("_id"))));
					faq.setUserId(cursor.getString(cursor
							.getColumnIndex("userId")));
					faq.setFaqId(cursor.getString(cursor
							.getColumnIndex("faqId")));
					faq.setBoardId(cursor.getString(cursor
							.getColumnIndex("boardId")));
					faq.setFaqContent(cursor.getString(cursor
							.getColumnIndex("faqContent")));
					faq.setFaqContent(cursor.getString(cursor
							.getColumnIndex("faqContent")));
					faq.setAnswerContent(cursor.getString(cursor
							.getColumnIndex("answerContent")));
					faq.setIsAnswer(cursor.getString(cursor
							.getColumnIndex("isAnswer")));
					faq.setCreateTime(cursor.getString(cursor
							.getColumnIndex("createTime")));
					faq.setAnswerTime(cursor.getString(cursor
							.getColumnIndex("answerTime")));
					faq.setTeacherName(cursor.getString(cursor
							.getColumnIndex("teacherName")));
					faq.setTopicId(cursor.getString(cursor
							.getColumnIndex("topicId")));
					faq.setTopicContent(cursor.getString(cursor
							.getColumnIndex("topicContent")));
					faq.setSubjectId(cursor.getString(cursor
							.getColumnIndex("subjectId")));
					faq.setSubjectName(cursor.getString(cursor
							.getColumnIndex("subjectName")));
					faq.setToQuestionId(cursor.getString(cursor
							.getColumnIndex("toQuestionId")));
					faq.setToQuestionContext(cursor.getString(cursor
							.getColumnIndex("toQuestionContext")));
					faq.setTitle(cursor.getString(cursor
							.getColumnIndex("title")));
					faq.setMajorId(cursor.getString(cursor
							.getColumnIndex("majorID")));
					faq.setCategoryId(cursor.getString(cursor
							.getColumnIndex("categoryID")));
					faq.setEssential(cursor.getString(cursor
							.getColumnIndex("essential")));
					faq.setFaqFlag(cursor.getString(cursor
							.getColumnIndex("faqFlag")));
					faq.setIsRead(cursor.getString(cursor
							.getColumnIndex("isRead")));
					faqs.add(faq);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return faqs;
	}

	/** 查询全部并限制条数 */
	public ArrayList<Faq> findLimited(String num) {
		// Same row mapping as findAll, but num is bound as the LIMIT. For example, num "5" returns
		// at most the first five rows of the descending faqId order, or null if the table is
		// empty.
		String sql = "select * from user_faq order by faqId DESC limit ? offset 0";
		Cursor cursor = null;
		Faq faq = null;
		ArrayList<Faq> faqs = null;
		String[] selectionArgs = new String[] { num };
		try {
			if (!db.isOpen()) {
				db = DbHelper.getInstance().getDatabase();
			}
			cursor = db.rawQuery(sql, selectionArgs);
			if (cursor != null && cursor.getCount() > 0
					&& cursor.moveToFirst()) {
				faqs = new ArrayList<Faq>();
				do {
					faq = new Faq();
					faq.setRowId(String.valueOf(cursor.getInt(cursor.getColumnIndex("_id"))));
					faq.setUserId(cursor.getString(cursor
							.getColumnIndex("userId")));
					faq.setFaqId(cursor.getString(cursor
							.getColumnIndex("faqId")));
					faq.setBoardId(cursor.getString(cursor
							.getColumnIndex("boardId")));
					faq.setFaqContent(cursor.getString(cursor
							.getColumnIndex("faqContent")));
					faq.setAnswerContent(cursor.getString(cursor
							.getColumnIndex("answerContent")));
					faq.setIsAnswer(cursor.getString(cursor
							.getColumnIndex("isAnswer")));
					faq.setCreateTime(cursor.getString(cursor
							.getColumnIndex("createTime")));
					faq.setAnswerTime(cursor.getString(cursor
							.getColumnIndex("answerTime")));
					faq.setTeacherName(cursor.getString(cursor
							.getColumnIndex("teacherName")));
					faq.setTopicId(cursor.getString(cursor
							.getColumnIndex("topicId")));
					faq.setTopicContent(cursor.getString(cursor
							.getColumnIndex("topicContent")));
					faq.setSubjectId(cursor.getString(cursor
							.getColumnIndex("subjectId")));
					faq.setSubjectName(cursor.getString(cursor
							.getColumnIndex("subjectName")));
					faq.setToQuestionId(cursor.getString(cursor
							.getColumnIndex("toQuestionId")));
					faq.setToQuestionContext(cursor.getString(cursor
							.getColumnIndex("toQuestionContext")));
					faq.setTitle(cursor.getString(cursor
							.getColumnIndex("title")));
					faq.setMajorId(cursor.getString(cursor
							.getColumnIndex("majorID")));
					faq.setCategoryId(cursor.getString(cursor
							.getColumnIndex("categoryID")));
					faq.setEssential(cursor.getString(cursor
							.getColumnIndex("essential")));
					faq.setFaqFlag(cursor.getString(cursor
							.getColumnIndex("faqFlag")));
					faq.setIsRead(cursor.getString(cursor
							.getColumnIndex("isRead")));
					faqs.add(faq);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return faqs;
	}

	/**
	 * 获取指定数量指定偏移量的所有问答
	 * @param limit 每页个数
	 * @param offset 下标偏移量
	 * */
	public ArrayList<Faq> findPage(String limit, String offset) {
		// limit and offset are bound as strings. For example, limit "10" with offset "20" skips
		// the first twenty rows and returns rows 21 to 30 of the descending faqId order; a page
		// past the end yields null rather than an empty list.
		String sql = "select * from user_faq order by faqId DESC limit ? offset ?";
		Cursor cursor = null;
		Faq faq = null;
		ArrayList<Faq> faqs = null;
		String[] selectionArgs = new String[] { limit, offset };
		try {
			if (!db.isOpen()) {
				db = DbHelper.getInstance().getDatabase();
			}
			cursor = db.rawQuery(sql, selectionArgs);
			if (cursor != null && cursor.getCount() > 0
					&& cursor.moveToFirst()) {
				faqs = new ArrayList<Faq>();
				do {
					faq = new Faq();
					faq.setRowId(String.valueOf(cursor.getInt(cursor.getColumnIndex("_id"))));
					faq.setUserId(cursor.getString(cursor
							.getColumnIndex("userId")));
					faq.setFaqId(cursor.getString(cursor
							.getColumnIndex("faqId")));
					faq.setBoardId(cursor.getString(cursor
							.getColumnIndex("boardId")));
					faq.setFaqContent(cursor.getString(cursor
							.getColumnIndex("faqContent")));
					faq.setAnswerContent(cursor.getString(cursor
							.getColumnIndex("answerContent")));
					faq.setIsAnswer(cursor.getString(cursor
							.getColumnIndex("isAnswer")));
					faq.setCreateTime(cursor.getString(cursor
							.getColumnIndex("createTime")));
					faq.setAnswerTime(cursor.getString(cursor
							.getColumnIndex("answerTime")));
					faq.setTeacherName(cursor.getString(cursor
							.getColumnIndex("teacherName")));
					faq.setTopicId(cursor.getString(cursor
							.getColumnIndex("topicId")));
					faq.setTopicContent(cursor.getString(cursor
							.getColumnIndex("topicContent")));
					faq.setSubjectId(cursor.getString(cursor
							.getColumnIndex("subjectId")));
					faq.setSubjectName(cursor.getString(cursor
							.getColumnIndex("subjectName")));
					faq.setToQuestionId(cursor.getString(cursor
							.getColumnIndex("toQuestionId")));
					faq.setToQuestionContext(cursor.getString(cursor
							.getColumnIndex("toQuestionContext")));
					faq.setTitle(cursor.getString(cursor
							.getColumnIndex("title")));
					faq.setMajorId(cursor.getString(cursor
							.getColumnIndex("majorID")));
					faq.setCategoryId(cursor.getString(cursor
							.getColumnIndex("categoryID")));
					faq.setEssential(cursor.getString(cursor
							.getColumnIndex("essential")));
					faq.setFaqFlag(cursor.getString(cursor
							.getColumnIndex("faqFlag")));
					faq.setIsRead(cursor.getString(cursor
							.getColumnIndex("isRead")));
					faqs.add(faq);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return faqs;
	}

	/**
	 * 数据库查找未回答的问答
	 *@return 返回未回答的问答ID，以逗号分隔，格式：faqId,...,faqId
	 * */
	public String getUnansweredIds() {
		// isAnswer is matched against the exact string "0", so rows holding any other value,
		// including null, are left out.
		String sql = "select faqId from user_faq where isAnswer = ?;";
		String[] selectionArgs = new String[] { "0" };
		Cursor cursor = null;
		StringBuffer sb = new StringBuffer();
		try {
			if (!db.isOpen()) {
				db = DbHelper.getInstance().getDatabase();
			}
			cursor = db.rawQuery(sql, selectionArgs);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					// Each id is followed by a comma; for ids 12 and 9 the buffer holds "12,9,"
					// before the trim below.
					sb.append(cursor.getString(cursor.getColumnIndex("faqId")))
							.append(",");
				} while (cursor.moveToNext());
				// The trailing comma is removed only when at least one row was read, so "12,9,"
				// becomes "12,9" and no match returns an empty string.
				sb.delete(sb.length() - 1, sb.length());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return sb.toString();
	}

	/** 通过faqId查询单个问答详情 */
	public Faq findByFaqId(String faqId) {
		// Only the first matching row is mapped, and null is returned when faqId has no row or the
		// query throws. SaveTask relies on that null to choose between insert and update.
		String sql = "select * from user_faq where faqId=?";
		Cursor cursor = null;
		Faq faq = null;
		String[] selectionArgs = new String[] { faqId };
		try {
			if (!db.isOpen()) {
				db = DbHelper.getInstance().getDatabase();
			}
			cursor = db.rawQuery(sql, selectionArgs);
			if (cursor != null && cursor.getCount() > 0
					&& cursor.moveToFirst()) {
				faq = new Faq();
				faq.setRowId(String.valueOf(cursor.getInt(cursor.getColumnIndex("_id"))));
				faq.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
				faq.setFaqId(cursor.getString(cursor.getColumnIndex("faqId")));
				faq.setBoardId(cursor.getString(cursor
						.getColumnIndex("boardId")));
				faq.setFaqContent(cursor.getString(cursor
						.getColumnIndex("faqContent")));
				faq.setAnswerContent(cursor.getString(cursor
						.getColumnIndex("answerContent")));
				faq.setIsAnswer(cursor.getString(cursor
						.getColumnIndex("isAnswer")));
				faq.setCreateTime(cursor.getString(cursor
						.getColumnIndex("createTime")));
				faq.setAnswerTime(cursor.getString(cursor
						.getColumnIndex("answerTime")));
				faq.setTeacherName(cursor.getString(cursor
						.getColumnIndex("teacherName")));
				faq.setTopicId(cursor.getString(cursor
						.getColumnIndex("topicId")));
				faq.setTopicContent(cursor.getString(cursor
						.getColumnIndex("topicContent")));
				faq.setSubjectId(cursor.getString(cursor
						.getColumnIndex("subjectId")));
				faq.setSubjectName(cursor.getString(cursor
						.getColumnIndex("subjectName")));
				faq.setToQuestionId(cursor.getString(cursor
						.getColumnIndex("toQuestionId")));
				faq.setToQuestionContext(cursor.getString(cursor
						.getColumnIndex("toQuestionContext")));
				faq.setTitle(cursor.getString(cursor.getColumnIndex("title")));
				faq.setMajorId(cursor.getString(cursor
						.getColumnIndex("majorID")));
				faq.setCategoryId(cursor.getString(cursor
						.getColumnIndex("categoryID")));
				faq.setEssential(cursor.getString(cursor
						.getColumnIndex("essential")));
				faq.setFaqFlag(cursor.getString(cursor
						.getColumnIndex("faqFlag")));
				faq.setIsRead(cursor.getString(cursor.getColumnIndex("isRead")));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return faq;
	}

	public boolean deleteByFaqId(String faqId) {
		// Returns false only when StringUtils.isNotEmpty rejects faqId. Any other faqId returns
		// true even when no row matched or the delete threw.
		boolean result = true;
		if (StringUtils.isNotEmpty(faqId)) {
			try {
				if (!db.isOpen()) {
					db = DbHelper.getInstance().getDatabase();
				}
				String[] args = { faqId };
				db.execSQL("delete from user_faq where faqId = ?", args);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * rowId is the _id text that the find methods store in each Faq's row id; the true/false rule
	 * is the same as in deleteByFaqId.
	 */
	public boolean deleteById(String rowId) {
		boolean result = true;
		if (StringUtils.isNotEmpty(rowId)) {
			try {
				if (!db.isOpen()) {
					db = DbHelper.getInstance().getDatabase();
				}
				String[] args = { rowId };
				db.execSQL("delete from user_faq where _id = ?", args);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * Clears the whole table. Unlike the other writes it has no try block, so a database error
	 * reaches the caller.
	 */
	public void deleteAll() {
		if (!db.isOpen()) {
			db = DbHelper.getInstance().getDatabase();
		}
		db.execSQL("delete from user_faq");
	}
}
