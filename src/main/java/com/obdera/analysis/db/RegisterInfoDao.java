/*
 * Keeps registration records in the USER_REGISTER_INFO table, carried by QuestionInfo objects.
 * insert appends a row of nine values, queryAll returns all rows, and deleteAll clears the table.
 * The insert and the select list the columns in the same order, which is what lets cursor index n
 * refill the field that supplied the nth bound value. Every method uses the handle obtained once
 * from AnalysisDbHelper.getDatabase.
 */
package com.obdera.analysis.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.obdera.app.info.QuestionInfo;

import java.util.ArrayList;

public class RegisterInfoDao {

    private SQLiteDatabase db;

    public RegisterInfoDao(Context context) {
        db = AnalysisDbHelper.getDatabase(context);
    }

    /**
     * 插入数据
     */
    public void insert(QuestionInfo regist) {
        String sql = "insert into USER_REGISTER_INFO(datatype, userid, mobile,username, registerdate, website, latitude, appkey, deviceid) values (?,?,?,?,?,?,?,?,?)";
        // Bound by position: mobile is third and username fourth, followed by registerdate, as in
        // the column list.
        Object[] obj = new Object[]{regist.getDataType(), regist.getUserId(), regist.getMobile(),
                regist.getUserName(), regist.getRegisterDate(), regist.getWebsite(), regist.getLatitude(),
                regist.getAppKey(), regist.getDeviceId()};
        // Any error is printed and swallowed, so a failed insert returns normally.
        try {
            db.execSQL(sql, obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询所有数据
     *
     * @return ArrayList<QuestionInfo></>
     */
    public ArrayList<QuestionInfo> queryAll() {
        String sql = "select datatype, userid, mobile,username, registerdate, website, latitude, appkey, deviceid from USER_REGISTER_INFO";
        Cursor cursor = db.rawQuery(sql, null);
        ArrayList<QuestionInfo> registList = new ArrayList<QuestionInfo>();
        // No rows gives an empty list rather than null.
        if (null != cursor) {
            while (cursor.moveToNext()) {
                QuestionInfo question = new QuestionInfo();
                question.setDataType(cursor.getString(0));
                question.setUserId(cursor.getString(1));
                question.setMobile(cursor.getString(2));
                question.setUserName(cursor.getString(3));
                question.setRegisterDate(cursor.getString(4));
                question.setWebsite(cursor.getString(5));
                question.setLatitude(cursor.getString(6));
                question.setAppKey(cursor.getString(7));
                question.setDeviceId(cursor.getString(8));
                registList.add(question);
            }
            cursor.close();
        }
        return registList;
    }

    // 清空表内数据
    public void deleteAll() {
        String sql = "delete from USER_REGISTER_INFO ";
        // Deletes all rows but leaves the table. A SQLException is printed and not rethrown.
        try {
            db.execSQL(sql);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
