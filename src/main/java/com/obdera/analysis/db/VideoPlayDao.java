package com.obdera.analysis.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.obdera.app.info.ReplyInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for the VIDEO_PLAY_INFO table, with a delete keyed on operdate.
 */
public class VideoPlayDao {

    private SQLiteDatabase db;

    public VideoPlayDao(Context context) {
        db = AnalysisDbHelper.getDatabase(context);
    }

    /**
     * 插入数据
     */
    public void insert(ReplyInfo reply) {
        String sql = "insert into VIDEO_PLAY_INFO(datatype, userid, cwareid, videoid, endtime, playlen, requestutl,"
                + "website, operdate, latitude, appkey, deviceid) values (?,?,?,?,?,?,?,?,?,?,?,?)";
        // Twelve values bind by position. The ninth, getOperDate at index 8, goes into operdate,
        // which deleteByOperDate later matches against.
        Object[] obj = new Object[]{reply.getDataType(), reply.getUserId(), reply.getCwareId(),
                reply.getVideoId(), reply.getEndTime(), reply.getPlayLen(), reply.getRequestUrl(),
                reply.getWebsite(), reply.getOperDate(), reply.getLatitude(), reply.getAppKey(), reply.getDeviceId()};
        // A failed insert is only printed.
        try {
            db.execSQL(sql, obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询所有数据
     *
     * @return ArrayList<ReplyInfo></>
     */
    public ArrayList<ReplyInfo> queryAll() {
        String sql = "select datatype, userid, cwareid, videoid, endtime, playlen, requestutl,"
                + "website, operdate, latitude, appkey, deviceid from VIDEO_PLAY_INFO";
        Cursor cursor = db.rawQuery(sql, null);
        ArrayList<ReplyInfo> videoPlays = new ArrayList<ReplyInfo>();
        // An empty table gives an empty list.
        if (null != cursor) {
            while (cursor.moveToNext()) {
                ReplyInfo playInfo = new ReplyInfo();
                // Indexes 0 to 11 follow the select list; index 8 is operdate.
                playInfo.setDataType(cursor.getString(0));
                playInfo.setUserId(cursor.getString(1));
                playInfo.setCwareId(cursor.getString(2));
                playInfo.setVideoId(cursor.getString(3));
                playInfo.setEndTime(cursor.getString(4));
                playInfo.setPlayLen(cursor.getString(5));
                playInfo.setRequestUrl(cursor.getString(6));
                playInfo.setWebsite(cursor.getString(7));
                playInfo.setOperDate(cursor.getString(8));
                playInfo.setLatitude(cursor.getString(9));
                playInfo.setAppKey(cursor.getString(10));
                playInfo.setDeviceId(cursor.getString(11));
                videoPlays.add(playInfo);
            }
            cursor.close();
        }
        return videoPlays;
    }

    // 清空表内数据
    public void deleteAll() {
        String sql = "delete from VIDEO_PLAY_INFO";
        try {
            db.execSQL(sql);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes, for each element, every row whose operdate equals that element's getOperDate value.
     * SQLite's datetime() turns the stored text into the YYYY-MM-DD HH:MM:SS form, so only a value
     * in exactly that form can match. A stored value that datetime() cannot parse gives NULL and
     * never matches.
     */
    public void deleteByOperDate(List<ReplyInfo> videoPlays) {
        // The try encloses the loop, so the first SQLException ends the remaining deletes while
        // earlier ones persist. An empty list does nothing.
        try {
            for (ReplyInfo videoPlay : videoPlays) {
                db.execSQL("delete from video_play_info where datetime(operdate) = ?",
                        new Object[]{videoPlay.getOperDate()});
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }
}
