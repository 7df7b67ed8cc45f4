package com.obdera.analysis.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.obdera.app.info.ExamInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for OPERAT_INFO, using the shared database handle.
 */
public class OperatDao {
	private SQLiteDatabase database = null;

	public OperatDao(Context context) {
		database = AnalysisDbHelper.getDatabase(context);
	}

	// 插入数据
	public void insert(ExamInfo examInfo) {
		// Eighteen values fill the eighteen columns positionally. The column name Beforetime
		// matches beforetime because SQLite column names are case-insensitive.
		Object[] bindArgs = new Object[] { examInfo.getExamId(), examInfo.getExamName(),
				examInfo.getExamType(), examInfo.getStartDate(),
				examInfo.getEndDate(), examInfo.getDuration(),
				examInfo.getTotalScore(), examInfo.getPassScore(),
				examInfo.getQuestionCount(), examInfo.getExamStatus(),
				examInfo.getSubject(), examInfo.getGrade(), examInfo
						.getRoom(), examInfo.getSeatNo(),
				examInfo.getInvigilator(), examInfo.getRemark(),
				examInfo.getCreateTime(), examInfo.getUpdateTime() };

		try {
			String sql = "insert into OPERAT_INFO(datatype, userid, cwareid, videoid, operatetype, Beforetime, aftertime, speednum, effect, lighter, contrast,"
					+ "saturation, requestutl,website, operdate, latitude, appkey, deviceid) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			database.execSQL(sql, bindArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 查询所有数据
	public ArrayList<ExamInfo> queryAll() {
		String sql = "select datatype, userid, cwareid, videoid, operatetype, Beforetime, aftertime, speednum, effect, lighter, contrast,"
				+ "saturation, requestutl,website, operdate, latitude, appkey, deviceid from OPERAT_INFO";
		Cursor cursor = database.rawQuery(sql, null);
		ArrayList<ExamInfo> list = new ArrayList<ExamInfo>();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				ExamInfo examInfo = new ExamInfo();
				examInfo.setExamId(cursor.getString(0));
				examInfo.setExamName(cursor.getString(1));
				examInfo.setExamType(cursor.getString(2));
				examInfo.setStartDate(cursor.getString(3));
				examInfo.setEndDate(cursor.getString(4));
				examInfo.setDuration(cursor.getString(5));
				examInfo.setTotalScore(cursor.getString(6));
				examInfo.setPassScore(cursor.getString(7));
				examInfo.setQuestionCount(cursor.getString(8));
				examInfo.setExamStatus(cursor.getString(9));
				examInfo.setSubject(cursor.getString(10));
				examInfo.setGrade(cursor.getString(11));
				examInfo.setRoom(cursor.getString(12));
				examInfo.setSeatNo(cursor.getString(13));
				examInfo.setInvigilator(cursor.getString(14));
				examInfo.setRemark(cursor.getString(15));
				examInfo.setCreateTime(cursor.getString(16));
				examInfo.setUpdateTime(cursor.getString(17));

				list.add(examInfo);
			}
			cursor.close();
		}
		return list;
	}

	// 清除数据
	public void clearAll() {

		try {
			String sql = "delete from OPERAT_INFO ";
			database.execSQL(sql);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	// 删除日志
	public void delete(List<ExamInfo> lists) {
		try {
			for (ExamInfo examInfo : lists) {
				String sql = "delete from operat_info where operatetype = ? and datetime(operdate) = ?";
				database.execSQL(sql, new Object[] { examInfo.getEndDate(), examInfo.getInvigilator() });
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

}
