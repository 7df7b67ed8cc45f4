/*
 * Keeps video records in the VIDEO_INFO table, carried by CourseDetail objects. insert writes
 * thirteen columns, queryAll reads the same thirteen back in the same order, and deleteAll clears
 * the table. In this table website comes before operdate in the column list, and both the bound
 * array and the cursor indexes follow that order. The database handle is fetched once from
 * AnalysisDbHelper.getDatabase and used by every method.
 */
package com.obdera.analysis.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.obdera.app.info.CourseDetail;

import java.util.ArrayList;

public class VideoInfoDao {
    private SQLiteDatabase db;

    public VideoInfoDao(Context context) {
        db = AnalysisDbHelper.getDatabase(context);
    }

    /**
     * 插入数据
     */
    public void insert(CourseDetail courseInfo) {
        // The comma after requestutl must stay, because the two string parts are joined with no
        // space. Without it the text would read requestutlwebsite.
        String sql = "insert into VIDEO_INFO(datatype, userid, cwareid, videoid, ischarge, beginningtime, urltype, requestutl,"
                + "website, operdate, latitude, appkey, deviceid) values (?,?,?,?,?,?,?,?,?,?,?,?,?)";
        // Thirteen values by position: the request URL goes into requestutl at index 7, website at
        // 8 and operdate at 9, following the column order.
        Object[] obj = new Object[]{courseInfo.getDataType(), courseInfo.getUserId(), courseInfo.getCwareId(),
                courseInfo.getVideoId(), courseInfo.getIsCharge(), courseInfo.getBeginningTime(),
                courseInfo.getUrlType(), courseInfo.getRequestUrl(), courseInfo.getWebsite(),
                courseInfo.getOperDate(), courseInfo.getLatitude(), courseInfo.getAppKey(), courseInfo.getDeviceId()};
        // Failures are printed and swallowed, so the caller cannot tell whether the row was
        // stored.
        try {
            db.execSQL(sql, obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询所有数据
     *
     * @return ArrayList<CourseDetail></>
     */
    public ArrayList<CourseDetail> queryAll() {
        // Same joined column list as insert. The trailing comma keeps requestutl and website
        // separate, and this order sets cursor indexes 0 to 12.
        String sql = "select datatype, userid, cwareid, videoid, ischarge, beginningtime, urltype, requestutl,"
                + "website, operdate, latitude, appkey, deviceid from VIDEO_INFO";
        Cursor cursor = db.rawQuery(sql, null);
        ArrayList<CourseDetail> courses = new ArrayList<CourseDetail>();
        // An empty table yields an empty list, not null.
        if (null != cursor) {
            while (cursor.moveToNext()) {
                CourseDetail courseInfo = new CourseDetail();
                courseInfo.setDataType(cursor.getString(0));
                courseInfo.setUserId(cursor.getString(1));
                courseInfo.setCwareId(cursor.getString(2));
                courseInfo.setVideoId(cursor.getString(3));
                courseInfo.setIsCharge(cursor.getString(4));
                courseInfo.setBeginningTime(cursor.getString(5));
                courseInfo.setUrlType(cursor.getString(6));
                courseInfo.setRequestUrl(cursor.getString(7));
                courseInfo.setWebsite(cursor.getString(8));
                courseInfo.setOperDate(cursor.getString(9));
                courseInfo.setLatitude(cursor.getString(10));
                courseInfo.setAppKey(cursor.getString(11));
                courseInfo.setDeviceId(cursor.getString(12));
                courses.add(courseInfo);
            }
            cursor.close();
        }
        return courses;
    }

    // 清空表内数据
    public void deleteAll() {
        String sql = "delete from VIDEO_INFO ";
        try {
            // Clears every row. Only SQLException is caught, while insert catches any Exception.
            db.execSQL(sql);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
