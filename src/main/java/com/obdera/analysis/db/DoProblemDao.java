/*
 * Records the questions a user worked on in USER_DO_PROBLEM_INFO, with questionid as the value
 * that the lookup and delete methods match on. insert always appends a row, while saveOrUpdate
 * first changes favid on rows that share the questionid and appends only when none match. queryAll
 * reads all fourteen columns back into PaperInfo2 objects in the order insert writes them.
 * deleteAll clears the table and deleteByQuestionIds removes rows id by id. Because insert does
 * not check for an existing questionid, the table can hold several rows with the same id, and the
 * update and delete methods then act on all of them.
 */
package com.obdera.analysis.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.obdera.app.info.PaperInfo2;

import java.util.ArrayList;
import java.util.List;

public class DoProblemDao {
    private Context context;
    private SQLiteDatabase database;

    public DoProblemDao(Context context) {
        this.context = context;
        // Every method goes through this handle from AnalysisDbHelper.getDatabase.
        this.database = AnalysisDbHelper.getDatabase(context);
    }

    /**
     * 插入数据
     */
    public void insert(PaperInfo2 paper) {

        String sql = "insert into USER_DO_PROBLEM_INFO(datatype, userid, courseid, paperid, pointid, unitid, questionid, favid, examdate, operdate, website, latitude, appkey, deviceid) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        // Fourteen values bind by position to the fourteen columns. getQuestionId lands in
        // questionid (index 6) and getFavId in favid (index 7). saveOrUpdate and
        // deleteByQuestionIds rely on that placement.
        Object[] obj = new Object[]{paper.getDataType(), paper.getUserId(), paper.getCourseId(),
                paper.getPaperId(), paper.getPointId(), paper.getUnitId(),
                paper.getQuestionId(), paper.getFavId(), paper.getExamDate(),
                paper.getOperDate(), paper.getWebsite(), paper.getLatitude(),
                paper.getAppKey(), paper.getDeviceId()};
        // A failed insert is printed and swallowed, so the caller gets no signal.
        try {
            database.execSQL(sql, obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 按questionid更新favid，无匹配记录时插入数据
     */
    public void saveOrUpdate(PaperInfo2 paper) {

        // Only favid is written. The other thirteen columns of the matching rows keep their stored
        // values.
        ContentValues cv = new ContentValues();
        cv.put("favid", paper.getFavId());
        String where = "questionid = ?";
        String[] whereValue = {paper.getQuestionId()};
        // update returns how many rows changed, and it changes every row with this questionid. For
        // example, two stored rows with id q7 give a result of 2 and no insert. This call is
        // outside any try, so its exceptions reach the caller.
        int result = database.update("USER_DO_PROBLEM_INFO", cv, where, whereValue);

        // No matching row gives 0, so the whole paper is appended as a new row with the same
        // column order as insert.
        if (result <= 0) {
            String sql = "insert into USER_DO_PROBLEM_INFO(datatype, userid, courseid, paperid, pointid, unitid, questionid, favid, examdate, operdate, website, latitude, appkey, deviceid) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            Object[] obj = new Object[]{paper.getDataType(), paper.getUserId(), paper.getCourseId(),
                    paper.getPaperId(), paper.getPointId(), paper.getUnitId(),
                    paper.getQuestionId(), paper.getFavId(), paper.getExamDate(),
                    paper.getOperDate(), paper.getWebsite(), paper.getLatitude(),
                    paper.getAppKey(), paper.getDeviceId()};
            // Only this fallback insert swallows its errors. A failure in the update above still
            // propagates.
            try {
                database.execSQL(sql, obj);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 查询所有数据
     *
     * @return ArrayList<PaperInfo2></>
     */
    public ArrayList<PaperInfo2> queryAll() {
        String sql = "select datatype, userid, courseid, paperid, pointid, unitid, questionid, favid, examdate, operdate, website, latitude, appkey, deviceid from USER_DO_PROBLEM_INFO";
        Cursor cursor = database.rawQuery(sql, null);
        ArrayList<PaperInfo2> papers = new ArrayList<PaperInfo2>();
        // An empty table returns an empty list rather than null.
        if (null != cursor) {
            while (cursor.moveToNext()) {
                PaperInfo2 paper = new PaperInfo2();
                paper.setDataType(cursor.getString(0));
                paper.setUserId(cursor.getString(1));
                paper.setCourseId(cursor.getString(2));
                paper.setPaperId(cursor.getString(3));
                paper.setPointId(cursor.getString(4));
                paper.setUnitId(cursor.getString(5));
                paper.setQuestionId(cursor.getString(6));
                paper.setFavId(cursor.getString(7));
                paper.setExamDate(cursor.getString(8));
                paper.setOperDate(cursor.getString(9));
                paper.setWebsite(cursor.getString(10));
                paper.setLatitude(cursor.getString(11));
                paper.setAppKey(cursor.getString(12));
                paper.setDeviceId(cursor.getString(13));
                papers.add(paper);
            }
            cursor.close();
        }
        return papers;
    }

    // 清空表内数据
    public void deleteAll() {
        String sql = "delete from USER_DO_PROBLEM_INFO ";
        // Deletes all rows. Only SQLException is caught.
        try {
            database.execSQL(sql);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    //根据questionIds批量删除
    public void deleteByQuestionIds(List<PaperInfo2> paperList) {
        // One try wraps the whole loop, and no transaction wraps it. If deleting the second of
        // three papers throws, the first stays deleted and the third is never attempted. An empty
        // list deletes nothing.
        try {
            for (PaperInfo2 paper : paperList) {
                // The lower-case table name still refers to USER_DO_PROBLEM_INFO because SQLite
                // identifiers are case-insensitive. Each paper removes every row that carries its
                // questionid.
                database.execSQL("delete from user_do_problem_info where questionid = ?",
                        new Object[]{paper.getQuestionId()});
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


}
