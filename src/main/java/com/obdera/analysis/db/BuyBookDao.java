/*
 * Keeps book-purchase records in the USER_BUY_BOOK_INFO table: insert appends one row, queryAll
 * reads every row back, and deleteAll empties the table. A TeacherInfo carries the nine values in
 * both directions. insert binds them and queryAll reads them in the same column order, so cursor
 * index n matches the nth value bound. Every method uses the SQLiteDatabase that
 * AnalysisDbHelper.getDatabase returns in the constructor.
 */
package com.obdera.analysis.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.obdera.app.info.TeacherInfo;

import java.util.ArrayList;

public class BuyBookDao {

    private SQLiteDatabase db;

    public BuyBookDao(Context context) {
        db = AnalysisDbHelper.getDatabase(context);
    }

    /**
     * 插入数据
     */
    public void insert(TeacherInfo teacher) {
        String sql = "insert into USER_BUY_BOOK_INFO(datatype, userid, bookid, paydate, operdate, website, latitude, appkey, deviceid) values (?,?,?,?,?,?,?,?,?)";
        // Values bind to the nine placeholders by position, so this order must follow the column
        // list above. A null getter result is stored as SQL NULL.
        Object[] obj = new Object[]{teacher.getDataType(), teacher.getUserId(), teacher.getBookId(),
                teacher.getPayDate(), teacher.getOperDate(), teacher.getWebsite(), teacher.getLatitude(),
                teacher.getAppKey(), teacher.getDeviceId()};
        // Any failure is printed and swallowed, so the caller cannot tell whether the row was
        // written.
        try {
            db.execSQL(sql, obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询所有数据
     *
     * @return ArrayList-TeacherInfo
     */
    public ArrayList<TeacherInfo> queryAll() {
        String sql = "select datatype, userid, bookid, paydate, operdate, website, latitude, appkey, deviceid from USER_BUY_BOOK_INFO";
        Cursor cursor = db.rawQuery(sql, null);
        ArrayList<TeacherInfo> teachs = new ArrayList<TeacherInfo>();
        // An empty table gives an empty list, not null.
        if (null != cursor) {
            while (cursor.moveToNext()) {
                TeacherInfo teacher = new TeacherInfo();
                teacher.setDataType(cursor.getString(0));
                teacher.setUserId(cursor.getString(1));
                teacher.setBookId(cursor.getString(2));
                teacher.setPayDate(cursor.getString(3));
                teacher.setOperDate(cursor.getString(4));
                teacher.setWebsite(cursor.getString(5));
                teacher.setLatitude(cursor.getString(6));
                teacher.setAppKey(cursor.getString(7));
                teacher.setDeviceId(cursor.getString(8));
                teachs.add(teacher);
            }
            cursor.close();
        }
        return teachs;
    }

    // 清空表内数据
    public void deleteAll() {
        String sql = "delete from USER_BUY_BOOK_INFO ";
        // Only SQLException is caught here, while insert catches any Exception.
        try {
            db.execSQL(sql);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


}
