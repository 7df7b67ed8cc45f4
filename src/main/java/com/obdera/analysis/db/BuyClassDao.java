/*
 * Keeps class-purchase records in the USER_BUY_CLASS_INFO table: insert appends one row, queryAll
 * returns every row as ChapterInfo2 objects, and deleteAll clears the table. The ten columns
 * appear in the same order in the insert and the select. That shared order is why the bound array
 * and the cursor indexes 0 to 9 line up field by field. The database handle comes once from
 * AnalysisDbHelper.getDatabase and serves every call.
 */
package com.obdera.analysis.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.obdera.app.info.ChapterInfo2;

import java.util.ArrayList;

public class BuyClassDao {

    private SQLiteDatabase db;

    public BuyClassDao(Context context) {
        db = AnalysisDbHelper.getDatabase(context);
    }

    /**
     * 插入数据
     */
    public void insert(ChapterInfo2 chapterInfo) {
        String sql = "insert into USER_BUY_CLASS_INFO(datatype, userid, subjectid, courseid, paydate, operdate, website, latitude, appkey, deviceid) values (?,?,?,?,?,?,?,?,?,?)";
        // Ten values for ten placeholders, bound by position: subjectid is third and courseid
        // fourth, matching the column list.
        Object[] obj = new Object[]{chapterInfo.getDataType(), chapterInfo.getUserId(), chapterInfo.getSubjectId(),
                chapterInfo.getCourseId(), chapterInfo.getPayDate(), chapterInfo.getOperDate(), chapterInfo.getWebsite(),
                chapterInfo.getLatitude(), chapterInfo.getAppKey(), chapterInfo.getDeviceId()};
        // Errors are only printed, so a failed insert looks the same to the caller as a successful
        // one.
        try {
            db.execSQL(sql, obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询所有数据
     *
     * @return ArrayList<ChapterInfo2></>
     */
    public ArrayList<ChapterInfo2> queryAll() {
        // The select order fixes the cursor indexes used below, for example courseid at index 3
        // and deviceid at index 9.
        String sql = "select datatype, userid, subjectid, courseid, paydate, operdate, website, latitude, appkey, deviceid from USER_BUY_CLASS_INFO";
        Cursor cursor = db.rawQuery(sql, null);
        ArrayList<ChapterInfo2> chapters = new ArrayList<ChapterInfo2>();
        // With no rows, the loop never runs and an empty list is returned.
        if (null != cursor) {
            while (cursor.moveToNext()) {
                ChapterInfo2 chapterInfo = new ChapterInfo2();
                chapterInfo.setDataType(cursor.getString(0));
                chapterInfo.setUserId(cursor.getString(1));
                chapterInfo.setSubjectId(cursor.getString(2));
                chapterInfo.setCourseId(cursor.getString(3));
                chapterInfo.setPayDate(cursor.getString(4));
                chapterInfo.setOperDate(cursor.getString(5));
                chapterInfo.setWebsite(cursor.getString(6));
                chapterInfo.setLatitude(cursor.getString(7));
                chapterInfo.setAppKey(cursor.getString(8));
                chapterInfo.setDeviceId(cursor.getString(9));
                chapters.add(chapterInfo);
            }
            cursor.close();
        }
        return chapters;
    }

    // 清空表内数据
    public void deleteAll() {
        String sql = "delete from USER_BUY_CLASS_INFO ";
        // Removes every row but keeps the table. A SQLException is printed and not rethrown.
        try {
            db.execSQL(sql);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
