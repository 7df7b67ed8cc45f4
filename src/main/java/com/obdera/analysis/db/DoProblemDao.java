package com.obdera.analysis.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.obdera.app.info.PaperInfo2;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for the USER_DO_PROBLEM_INFO table. Besides a plain insert, it offers an
 * update-or-insert keyed on questionid and a batch delete by questionid.
 */
public class DoProblemDao {
    private Context context;
    private SQLiteDatabase database;

    public DoProblemDao(Context context) {
        this.context = context;
        this.database = AnalysisDbHelper.getDatabase(context);
    }

    /**
     * 插入数据
     */
    public void insert(PaperInfo2 paper) {

        String sql = "insert into USER_DO_PROBLEM_INFO(datatype, userid, courseid, paperid, pointid, unitid, questionid, favid, examdate, operdate, website, latitude, appkey, deviceid) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        // Fourteen values bind by position to the fourteen columns. getPaperCreated lands in
        // questionid (index 6) and getPaperUpdated in favid (index 7). saveOrUpdate and
        // deleteByQuestionIds rely on that placement.
        Object[] obj = new Object[]{paper.getPaperId(), paper.getPaperName(), paper.getPaperType(),
                paper.getTotalCount(), paper.getTotalScore(), paper.getPaperStatus(),
                paper.getPaperCreated(), paper.getPaperUpdated(), paper.getPaperDesc(),
                paper.getPaperSubject(), paper.getPaperGrade(), paper.getPaperYear(),
                paper.getPaperSource(), paper.getPaperTag()};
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

        // Only favid is written on update; all other columns of the matching rows keep their
        // values.
        ContentValues cv = new ContentValues();
        cv.put("favid", paper.getPaperUpdated());
        String where = "questionid = ?";
        String[] whereValue = {paper.getPaperCreated()};
        // update returns the number of rows changed, and every row with this questionid is
        // updated, so duplicates all get the new favid. This call sits outside any try, so an
        // SQLException here reaches the caller, unlike a failed insert.
        int result = database.update("USER_DO_PROBLEM_INFO", cv, where, whereValue);

        // Zero changed rows means no record exists yet for this questionid, so the full row is
        // inserted instead.
        if (result <= 0) {
            String sql = "insert into USER_DO_PROBLEM_INFO(datatype, userid, courseid, paperid, pointid, unitid, questionid, favid, examdate, operdate, website, latitude, appkey, deviceid) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            Object[] obj = new Object[]{paper.getPaperId(), paper.getPaperName(), paper.getPaperType(),
                    paper.getTotalCount(), paper.getTotalScore(), paper.getPaperStatus(),
                    paper.getPaperCreated(), paper.getPaperUpdated(), paper.getPaperDesc(),
                    paper.getPaperSubject(), paper.getPaperGrade(), paper.getPaperYear(),
                    paper.getPaperSource(), paper.getPaperTag()};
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
        // An empty table yields an empty list rather than null.
        if (null != cursor) {
            while (cursor.moveToNext()) {
                PaperInfo2 paper = new PaperInfo2();
                // Indexes 0 to 13 follow the select list; index 6 is questionid and 7 is favid.
                paper.setPaperId(cursor.getString(0));
                paper.setPaperName(cursor.getString(1));
                paper.setPaperType(cursor.getString(2));
                paper.setTotalCount(cursor.getString(3));
                paper.setTotalScore(cursor.getString(4));
                paper.setPaperStatus(cursor.getString(5));
                paper.setPaperCreated(cursor.getString(6));
                paper.setPaperUpdated(cursor.getString(7));
                paper.setPaperDesc(cursor.getString(8));
                paper.setPaperSubject(cursor.getString(9));
                paper.setPaperGrade(cursor.getString(10));
                paper.setPaperYear(cursor.getString(11));
                paper.setPaperSource(cursor.getString(12));
                paper.setPaperTag(cursor.getString(13));
                papers.add(paper);
            }
            cursor.close();
        }
        return papers;
    }

    // 清空表内数据
    public void deleteAll() {
        String sql = "delete from USER_DO_PROBLEM_INFO ";
        try {
            database.execSQL(sql);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    //根据questionIds批量删除
    public void deleteByQuestionIds(List<PaperInfo2> paperList) {
        // One DELETE runs per element. The try wraps the whole loop, so an error stops the
        // remaining deletes while the earlier ones stay done. An empty list deletes nothing, and
        // every row sharing a questionid is removed.
        try {
            for (PaperInfo2 paper : paperList) {
                database.execSQL("delete from user_do_problem_info where questionid = ?",
                        new Object[]{paper.getPaperCreated()});
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


}
