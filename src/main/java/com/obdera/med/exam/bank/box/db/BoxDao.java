/*
 * Reads and writes the question bank's local SQLite tables through one shared DatabaseUtil handle:
 * papers, point mastery, honor ranks, error and favourite questions, and finished-paper history.
 * Most writes go through saveOrUpdate, which tries an update on a key built from the row's id
 * columns and inserts only when no row matched. Batch saves wrap their loops in
 * begin/setSuccessful/end transaction calls; exceptions are printed and not rethrown, so callers
 * get no failure signal. Error counts are built up per point: chapters give points, and each point
 * gets its own grouped count query.
 */
package com.obdera.med.exam.bank.box.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.obdera.frame.database.DatabaseUtil;
import com.obdera.frame.device.StringUtils;
import com.obdera.frame.logging.Logger2;
import com.obdera.med.exam.bank.app.dao.ChapterDao;
import com.obdera.med.exam.bank.app.entity.ExamRecord;
import com.obdera.med.exam.bank.app.prefs.AppConstants;
import com.obdera.med.exam.bank.app.utils.ContentCipher;
import com.obdera.med.exam.bank.box.entity.ChapterInfo;
import com.obdera.med.exam.bank.box.entity.DownPointBean;
import com.obdera.med.exam.bank.box.entity.DownQuestionBean;
import com.obdera.med.exam.bank.box.entity.ErrorQuesInfos;
import com.obdera.med.exam.bank.box.entity.HisInfo;
import com.obdera.med.exam.bank.box.entity.HornorBean;
import com.obdera.med.exam.bank.box.entity.PaperInfo;
import com.obdera.med.exam.bank.box.entity.PointMastInfo;
import com.obdera.med.exam.bank.box.entity.PointerInfo;

import java.util.ArrayList;
import java.util.List;

public class BoxDao {
    /**
     * Lazily created shared instance; getInstance is the only place that creates it.
     */
    private static BoxDao instance;
    /**
     * Static handle used by every instance method; it is only assigned inside getInstance, so it
     * stays null until getInstance has run at least once, even for objects made with the public
     * constructor.
     */
    private static DatabaseUtil databaseHelper;

    public BoxDao() {
    }

    /**
     * Re-fetches the DatabaseUtil handle on every call before returning the single instance, so
     * later calls pick up whatever DatabaseUtil.getInstance currently returns.
     */
    public static BoxDao getInstance() {
        databaseHelper = DatabaseUtil.getInstance();
        if (instance == null) {
            instance = new BoxDao();
        }
        return instance;
    }

    /**
     * Returns one PointMastInfo per stored point for the user and subject, in ascending pointID
     * order; the pointNum and rightNum columns become pointQuesCount and pointRightcount. A null
     * cursor gives an empty list.
     */
    public synchronized List<PointMastInfo> queryPointMasteries(String userId, String subjectId) {
        String sql = "select * from qz_mastery_case where userId = ? and subjectId = ? order by pointID ASC";
        String[] params = new String[]{userId, subjectId};
        Cursor cursor = databaseHelper.query(sql, params);
        List<PointMastInfo> list = new ArrayList<PointMastInfo>();
        while (cursor != null && cursor.moveToNext()) {
            String pointId = cursor.getString(cursor.getColumnIndex("pointId"));
            String pointName = cursor.getString(cursor.getColumnIndex("pointName"));
            String degree = cursor.getString(cursor.getColumnIndex("degree"));
            String pointLevel = cursor.getString(cursor.getColumnIndex("pointLevel"));
            String pointNum = cursor.getString(cursor.getColumnIndex("pointNum"));
            String rightNum = cursor.getString(cursor.getColumnIndex("rightNum"));
            String master = cursor.getString(cursor.getColumnIndex("master"));

            PointMastInfo pointMastInfo = new PointMastInfo();
            pointMastInfo.pointID = pointId;
            pointMastInfo.pointName = pointName;
            pointMastInfo.degree = degree;
            pointMastInfo.pointLevel = pointLevel;
            pointMastInfo.master = master;
            pointMastInfo.pointQuesCount = pointNum;
            pointMastInfo.pointRightcount = rightNum;

            list.add(pointMastInfo);
        }
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    /**
     * Saves all papers inside one transaction. setTransactionSuccessful is reached only if every
     * savePaper call returns, so any exception skips it before endTransaction runs; the exception
     * itself is only printed.
     */
    public void savePapers(List<PaperInfo> infos, String type) {
        try {
            databaseHelper.beginTransaction();
            for (PaperInfo info : infos) {
                savePaper(info, type);
            }
            databaseHelper.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            databaseHelper.endTransaction();
        }
    }


    /**
     * Upserts one qz_paper row. With a non-empty type, the type is both stored and part of the
     * match key, so the same subject and paper can hold one row per type. With no type, the match
     * ignores the type column and updates every row for that subject and paper.
     */
    public void savePaper(PaperInfo info, String type) {
        ContentValues values = new ContentValues();
        values.put("subjectId", info.getSubjectId());
        values.put("paperId", info.getPaperId());
        values.put("paperName", info.getPaperName());
        values.put("year", info.getYear());
        values.put("studyTimes", info.getStudyTimes());
        values.put("difficultyLevel", info.getDifficultyLevel());
        values.put("limitMinuteTime", info.getLimitMinuteTime());
        values.put("allScore", info.getAllScore());
        values.put("centerID", info.getCenterID());
        String where = "";
        String[] params = null;
        if (!StringUtils.isEmpty(type)) {
            values.put("type", type);
            where = "subjectId=? and paperId=? and type =?";
            params = new String[]{info.getSubjectId(), info.getPaperId(), type};
        } else {
            where = "subjectId=? and paperId=?";
            params = new String[]{info.getSubjectId(), info.getPaperId()};
        }

        saveOrUpdate(values, where, params, "qz_paper");
    }

    /**
     * Looks up the first qz_paper row for the id, filtered by type when one is given. Only
     * paperId, difficultyLevel, allScore and limitMinuteTime are filled. Returns null when no row
     * matches or the query throws.
     */
    public PaperInfo queryPaper(String id, String type) {
        String whereSql = "";
        String[] params = null;
        if (!StringUtils.isEmpty(type)) {
            whereSql = " where paperId=? and type =?";
            params = new String[]{id, type};
        } else {
            whereSql = " where paperId=?";
            params = new String[]{id};
        }
        Cursor cursor = null;
        PaperInfo paperInfo = null;
        try {
            cursor = databaseHelper.query("select * from qz_paper" + whereSql, params);
            if (cursor != null && cursor.moveToNext()) {
                paperInfo = new PaperInfo();
                paperInfo.setPaperId(cursor.getString(cursor.getColumnIndex("paperId")));
                paperInfo.setDifficultyLevel(cursor.getString(cursor.getColumnIndex("difficultyLevel")));
                paperInfo.setAllScore(cursor.getString(cursor.getColumnIndex("allScore")));
                paperInfo.setLimitMinuteTime(cursor.getInt(cursor.getColumnIndex("limitMinuteTime")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return paperInfo;
    }


    /**
     * Update-then-insert: insert runs only when update reports zero rows changed. For example, an
     * update returning 2 changes both rows and inserts nothing, while 0 adds one new row. Callers
     * put the key columns into values, so the inserted row matches the same whereClause on the
     * next save.
     */
    private void saveOrUpdate(ContentValues values, String whereClause, String[] whereArgs, String tableName) {
        int tag = databaseHelper.update(tableName, values, whereClause, whereArgs);
        if (tag <= 0) {
            databaseHelper.insert(tableName, null, values);
        }
    }

    /**
     * These three wrappers let callers group several insertRow, updateRow and deleteRow calls into
     * one transaction on the shared handle; they must be called in begin, setSuccessful, end
     * order.
     */
    public void beginTransaction() {
        databaseHelper.beginTransaction();
    }

    public void setTransactionSuccessful() {
        databaseHelper.setTransactionSuccessful();
    }

    public void endTransaction() {
        databaseHelper.endTransaction();
    }

    /**
     * Returns whatever DatabaseUtil.insert returns for the new row; unlike saveOrUpdate, it does
     * no prior match.
     */
    public synchronized long insertRow(String tableName, ContentValues values) {
        return databaseHelper.insert(tableName, null, values);
    }

    public int updateRow(String tableName, ContentValues values, String whereClause, String[] whereArgs) {
        return databaseHelper.update(tableName, values, whereClause, whereArgs);
    }

    public int deleteRow(String tableName, String whereClause, String[] whereArgs) {
        return databaseHelper.delete(tableName, whereClause, whereArgs);
    }

    /**
     * Returns the open cursor as is; the caller owns it and must close it.
     */
    public synchronized Cursor rawQuery(String sql, String[] selectionArgs) {
        return databaseHelper.query(sql, selectionArgs);
    }


    /**
     * Maps an accuracy to an honor id as (int)(accuracy - 1) / 10 + 1; the cast applies before the
     * integer division. For example, 85 gives 84 / 10 = 8, plus 1 = 9; 100 gives 10; 10 gives 1
     * and 11 gives 2. Java division truncates toward zero, so 0 gives -1 / 10 = 0, plus 1 = 1.
     * Returns null when no rank has that id.
     */
    public HornorBean queryHonor(float accuracy) {
        int id = (int) (accuracy - 1) / 10 + 1;
        String sql = "select * from hornor_rank where honorID =?";
        Cursor cursor = databaseHelper.query(sql, new String[]{id + ""});
        HornorBean bean = null;
        if (cursor != null && cursor.moveToFirst()) {
            bean = new HornorBean();
            bean.honorUrl = cursor.getString(cursor.getColumnIndex("honorUrl"));
            bean.honorName = cursor.getString(cursor.getColumnIndex("honorName"));
            bean.honorInfo = cursor.getString(cursor.getColumnIndex("honorInfo"));
            cursor.close();
        }
        return bean;
    }

    /**
     * Reads every honor rank in ascending honorID order, including the section column that
     * queryHonor skips. A null cursor gives an empty list.
     */
    public List<HornorBean> queryAllHonors() {
        List<HornorBean> list = new ArrayList<HornorBean>();
        String sql = "select * from hornor_rank order by honorID ASC";
        Cursor cursor = databaseHelper.query(sql, null);
        while (cursor != null && cursor.moveToNext()) {
            HornorBean bean = new HornorBean();
            bean.honorUrl = cursor.getString(cursor.getColumnIndex("honorUrl"));
            bean.honorName = cursor.getString(cursor.getColumnIndex("honorName"));
            bean.honorInfo = cursor.getString(cursor.getColumnIndex("honorInfo"));
            bean.section = cursor.getString(cursor.getColumnIndex("section"));
            list.add(bean);
        }
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    /**
     * The parameter array follows the SQL order (userId, subjectId, pointId, type), not the
     * method's parameter order. GROUP BY pointId,questionId turns repeated rows for one question
     * into one group, so the returned row count is the number of distinct questions under that
     * point.
     */
    public int countErrorQuestions(String userId, String subjectId, String type, String pointId) {
        String sql = "select * from qz_fav_error_question where userId=? and subjectId =? and pointId=? and type=? GROUP BY pointId,questionId";
        Cursor cursor = databaseHelper.query(sql, new String[]{userId, subjectId, pointId, type});
        int num = 0;
        if (cursor != null) {
            num = cursor.getCount();
            cursor.close();
        }
        return num;
    }

    /**
     * Builds per-chapter error summaries. A chapter is kept only if at least one of its points has
     * errors, and only those points go into its pointList. For example, points with 2, 0 and 3
     * errors give a pointList of two entries and totalCounts "5". Chapters with no points, or
     * where queryChapters returns null, add nothing.
     */
    public List<ChapterInfo> queryChapterInfos(String userId, String subjectId, String type) {
        //根据subjectId获取所有章节id和名称
        List<ExamRecord> chapters = queryChapters(subjectId);
        //根据chapterId获取所有知识点id和名称，再获取知识点下的错误题数
        List<ChapterInfo> chapterInfos = new ArrayList<ChapterInfo>();
        if (chapters != null && chapters.size() > 0) {
            for (ExamRecord examRecord : chapters) {
                ChapterInfo info = new ChapterInfo();
                info.pointList = new ArrayList<PointerInfo>();
                ArrayList<PointerInfo> pointList = queryPoints(examRecord.getChapterId());

                if (pointList != null && pointList.size() > 0) {
                    // 带知识点的章节错题
                    int counts = 0;
                    for (PointerInfo pointerInfo : pointList) {
                        // 统计知识点错题数
                        int pointNum = countErrorQuestions(userId, subjectId, type, pointerInfo.pointID);
                        if (pointNum > 0) {
                            // 统计章节总错题数
                            counts += pointNum;
                            pointerInfo.pointNum = pointNum + "";
                            info.pointList.add(pointerInfo);
                        }
                    }

                    if (counts > 0) {
                        info.totalCounts = counts + "";
                        info.chapterName = examRecord.getChapterName();
                        info.chapterID = examRecord.getChapterId();
                        chapterInfos.add(info);
                    }
                }
            }

        }
        return chapterInfos;
    }

    /**
     * Returns null rather than an empty list when the subject has no chapters, which is why
     * callers check for null. Each record gets the passed subject id, since the query does not
     * select that column.
     */
    public List<ExamRecord> queryChapters(String subject) {
        String[] params = new String[]{subject};
        List<ExamRecord> chapterList = null;
        Cursor cursor = databaseHelper.query("select chapterId, chapterName, pointCount from qz_chapter where subjectId=? order by chapterId ASC", params);
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            chapterList = new ArrayList<ExamRecord>();
            do {
                ExamRecord record = new ExamRecord();
                record.setChapterId(cursor.getString(cursor.getColumnIndex("chapterId")));
                record.setChapterName(cursor.getString(cursor.getColumnIndex("chapterName")));
                record.setPointCount(cursor.getString(cursor.getColumnIndex("pointCount")));
                record.setSubjectId(subject);
                chapterList.add(record);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return chapterList;
    }

    /**
     * Sums the same per-point counts that queryChapterInfos totals, but takes the chapter list
     * from ChapterDao. Because counts are grouped by point and question, a question linked to two
     * points is counted once under each point.
     */
    public int countErrorQuestionsBySubject(String userId, String subjectId, String type) {
        //查询本地所有章节历史和错题
        List<ExamRecord> chapters = ChapterDao.getInstance().getChapters(subjectId);
        int num = 0;
        if (chapters != null && chapters.size() > 0) {
            for (ExamRecord examRecord : chapters) {
                //查询本地章节下的所有考点
                List<PointerInfo> pointerInfos = queryPoints(examRecord.getChapterId());
                if (pointerInfos != null && pointerInfos.size() > 0) {
                    for (PointerInfo pointerInfo : pointerInfos) {
                        //查询知识点下的错误数量
                        int pointNum = countErrorQuestions(userId, subjectId, type, pointerInfo.pointID);
                        if (pointNum > 0) {
                            //统计总错题数
                            num += pointNum;
                        }
                    }
                }
            }
        }
        return num;
    }

    /**
     * Joins points to the chapter through qz_chapter_point and reads columns by position, 0 for
     * pointId and 1 for pointName, matching the select list. With no ORDER BY, row order is
     * whatever SQLite returns.
     */
    public ArrayList<PointerInfo> queryPoints(String chapterId) {
        String sql = "select qz_point.pointId,qz_point.pointName from qz_point inner join qz_chapter_point on qz_point.pointId=qz_chapter_point.pointId where qz_chapter_point.chapterId=?";
        String[] params = new String[]{chapterId};
        Cursor cursor = databaseHelper.query(sql, params);
        ArrayList<PointerInfo> list = new ArrayList<PointerInfo>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                PointerInfo pointInfo = new PointerInfo();
                pointInfo.pointID = cursor.getString(0);
                pointInfo.pointName = cursor.getString(1);
                list.add(pointInfo);
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Writes parent questions, questions, options and then point links, each list in its own
     * transaction. A failure in one list skips only that list's setTransactionSuccessful; lists
     * already ended are unaffected. A null questionInfos does nothing.
     */
    public void saveErrorQuestions(String userId, String subjectId, String type, ErrorQuesInfos questionInfos) {
        if (questionInfos != null) {
            if (questionInfos.parentQuesInfoList != null && questionInfos.parentQuesInfoList.size() > 0) {
                try {
                    databaseHelper.beginTransaction();
                    for (int i = 0; i < questionInfos.parentQuesInfoList.size(); i++) {
                        saveQuestion(subjectId, questionInfos.parentQuesInfoList.get(i));
                    }
                    databaseHelper.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    databaseHelper.endTransaction();
                }
            }

            if (questionInfos.quesInfoList != null && questionInfos.quesInfoList.size() > 0) {
                try {
                    databaseHelper.beginTransaction();
                    for (int i = 0; i < questionInfos.quesInfoList.size(); i++) {
                        saveQuestion(subjectId, questionInfos.quesInfoList.get(i));
                    }
                    databaseHelper.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    databaseHelper.endTransaction();
                }
            }
            if (questionInfos.quesOptionList != null && questionInfos.quesOptionList.size() > 0) {
                try {
                    databaseHelper.beginTransaction();
                    for (int i = 0; i < questionInfos.quesOptionList.size(); i++) {
                        saveQuestionOption(subjectId, questionInfos.quesOptionList.get(i));
                    }
                    databaseHelper.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    databaseHelper.endTransaction();
                }
            }
            if (questionInfos.quesPointList != null && questionInfos.quesPointList.size() > 0) {
                try {
                    databaseHelper.beginTransaction();
                    // One ContentValues is shared across the loop; saveErrorQuestion clears it at
                    // the start of each use.
                    ContentValues values = new ContentValues();
                    for (DownPointBean.DownPointToQues downPointToQues : questionInfos.quesPointList) {
                        saveErrorQuestion(userId, subjectId, values, downPointToQues, type);
                    }
                    databaseHelper.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    databaseHelper.endTransaction();
                }
            }
        }

    }

    /**
     * Performs two upserts per link. The first marks the question for this user and type in
     * qz_fav_error_question with sysnStatus "online", matched without subjectId. The second
     * records the point-question link in qz_point_question, keyed only by point and question, so
     * it is shared across users and types.
     */
    private void saveErrorQuestion(String userId, String subjectId, ContentValues values, DownPointBean.DownPointToQues downPointToQues, String type) {
        values.clear();
        values.put("userId", userId);
        values.put("type", type);
        values.put("subjectId", subjectId);
        values.put("pointId", downPointToQues.pointID);
        values.put("questionId", downPointToQues.questionID);
        values.put("sysnStatus","online");
        String userWhere = "userId=? and pointId=? and questionId=? and type=?";
        String[] params = new String[]{userId, downPointToQues.pointID + "", downPointToQues.questionID + "", type};
        saveOrUpdate(values, userWhere, params, "qz_fav_error_question");
        // Clearing here keeps userId, type and sysnStatus out of the qz_point_question row.
        values.clear();
        values.put("subjectId", subjectId);
        values.put("pointId", downPointToQues.pointID);
        values.put("questionId", downPointToQues.questionID);
        String pointWhere = "pointId=? and questionId=?";
        String[] params2 = new String[]{downPointToQues.pointID + "", downPointToQues.questionID + ""};
        saveOrUpdate(values, pointWhere, params2, "qz_point_question");
    }

    /**
     * The option text is stored through ContentCipher.encrypt with AppConstants.currentPackage as
     * the second argument, while optionValue stays plain because it is part of the match key. Any
     * exception propagates and ends the caller's option loop.
     */
    private void saveQuestionOption(String subjectId, DownQuestionBean.GsonQuestioinOption option) throws Exception {
        ContentValues values = new ContentValues();
        values.put("subjectId", subjectId);
        values.put("questionId", option.questionID);
        values.put("optionContent", ContentCipher.encrypt(option.quesOption, AppConstants.currentPackage));
        values.put("optionValue", option.quesValue);
        values.put("sequence", option.sequence);
        String where = "questionId = ? and optionValue = ?";
        String[] params = new String[]{option.questionID, option.quesValue};
        saveOrUpdate(values, where, params, "qz_question_option");
    }


    /**
     * Keyed by questionId alone, so parent and child questions share qz_question and a re-download
     * overwrites the row. content and analysis are encrypted, while answer and score are stored as
     * given. questionTypeName comes from the bean's paperTypeName field.
     */
    private void saveQuestion(String subjectId, DownQuestionBean.GsonQuestionInfo questionInfo) throws Exception {
        ContentValues values = new ContentValues();
        values.put("subjectId", subjectId);
        values.put("questionId", questionInfo.questionID);
        values.put("parentId", questionInfo.parentID);
        values.put("questionTypeId", questionInfo.quesTypeID);
        values.put("questionTypeName", questionInfo.paperTypeName);
        values.put("content", ContentCipher.encrypt(questionInfo.content, AppConstants.currentPackage));
        values.put("answer", questionInfo.answer);
        values.put("analysis", ContentCipher.encrypt(questionInfo.analysis, AppConstants.currentPackage));
        values.put("score", questionInfo.score);
        values.put("limitMinute", questionInfo.limitMinute);
        values.put("splitScore", questionInfo.splitScore);

        String where = "questionId = ?";
        String[] params = new String[]{questionInfo.questionID};
        saveOrUpdate(values, where, params, "qz_question");
    }


    /**
     * Counts history rows whose syncState is the empty string or "offline"; in SQL, a NULL
     * syncState matches neither test. The params array follows the SQL order, subject then user.
     * Any query error is printed and gives 0.
     */
    public int countUnsyncedHistory(String uid, String sid) {
        String sql = "select paperId from qz_finished_paper_exam_history where subjectId = ? and userId = ? and (syncState = '' or syncState = ?)";
        String[] params = new String[]{sid, uid, "offline"};
        int count = 0;
        Cursor cursor = null;

        try {
            cursor = databaseHelper.query(sql, params);

            if (cursor != null) {
                count = cursor.getCount();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return count;
    }

    /**
     * A null sync state means no sync filter, which returns all type-1 history for the user and
     * subject.
     */
    public List<HisInfo> queryHistory(String uid, String sid) {
        return queryHistoryBySyncState(uid, sid, null);
    }

    /**
     * Only paperType "1" rows are read, sorted by paperScoreID descending, with an extra syncState
     * match when one is given. Returns null if the cursor is null; otherwise the list may be
     * empty.
     */
    public List<HisInfo> queryHistoryBySyncState(String uid, String sid, String syncState) {
        String sql;
        String[] params;
        if (StringUtils.isEmpty(syncState)) {
            sql = "select * from " + "qz_finished_paper_exam_history" + " where userId=? and subjectId=? and paperType=? order by paperScoreID DESC";
            params = new String[]{uid, sid, "1"};
        } else {
            sql = "select * from " + "qz_finished_paper_exam_history" + " where userId=? and subjectId=? and paperType=? and syncState =? order by paperScoreID DESC";
            params = new String[]{uid, sid, "1", syncState};
        }

        // Goes through getInstance, which also refreshes the shared handle before the query runs.
        Cursor cursor = BoxDao.getInstance().rawQuery(sql, params);
        List<HisInfo> list = null;

        if (cursor != null) {
            list = new ArrayList<>();

            while (cursor.moveToNext()) {
                HisInfo info = new HisInfo();
                info.paperViewID = cursor.getInt(cursor.getColumnIndex("paperId"));
                info.paperScoreID = cursor.getInt(cursor.getColumnIndex("paperScoreId"));
                info.createTime = cursor.getString(cursor.getColumnIndex("createTime"));
                // paperName is read inside its own try: if reading it throws, the error is printed
                // and the row is still added without a name.
                try {
                    String paperName = cursor.getString(cursor.getColumnIndex("paperName"));
                    Logger2.debug("getDataFromLocal", "paperName = " + paperName);
                    info.paperViewName = paperName;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                info.paperScore = cursor.getString(cursor.getColumnIndex("totalScore"));
                info.lastScore = cursor.getString(cursor.getColumnIndex("userScore"));
                list.add(info);
            }

            cursor.close();
        }
        return list;
    }
}
