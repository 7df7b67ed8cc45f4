/*
 * Stores the download module's progress and downloaded exam content in SQLite tables through one
 * shared DatabaseUtil handle. down_subject holds each subject's update status, down_item holds the
 * update steps of each subject, and the qz_ tables hold chapters, points, questions, options and
 * papers. Most writes go through updateOrInsert, which updates the rows matched by a key and
 * inserts only when none matched, so downloading the same content again overwrites rows instead of
 * adding copies. The bulk save methods open no transaction of their own but call
 * pauseWhileStopped, which ends and reopens the caller's transaction, so callers must wrap those
 * methods in beginTransaction and endTransaction.
 */
package com.obdera.med.exam.bank.box.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.obdera.frame.database.DatabaseUtil;
import com.obdera.frame.device.StringUtils;
import com.obdera.frame.logging.Logger2;
import com.obdera.med.exam.bank.app.prefs.AppConstants;
import com.obdera.med.exam.bank.app.utils.ContentCipher;
import com.obdera.med.exam.bank.box.entity.CheckUpdateBean;
import com.obdera.med.exam.bank.box.entity.DownChapterBean;
import com.obdera.med.exam.bank.box.entity.DownPaperBean;
import com.obdera.med.exam.bank.box.entity.DownPointBean;
import com.obdera.med.exam.bank.box.entity.DownQuestionBean;
import com.obdera.med.exam.bank.box.entity.DownloadBean;
import com.obdera.med.exam.bank.box.entity.DownloadStatus;
import com.obdera.med.exam.bank.box.task.download.TaskPoolManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载模块的DAO
 */
public class DownloadDao {
    /**
     * Every method reaches the database through this static handle. It is assigned only in
     * getInstance, so getInstance must run before any instance method is used.
     */
    private static DatabaseUtil database;
    private static DownloadDao instance;

    /**
     * Reassigns the static database handle on every call and creates the single DAO lazily on the
     * first call, so all callers share one instance.
     */
    public static DownloadDao getInstance() {
        database = DatabaseUtil.getInstance();

        if (instance == null) {
            instance = new DownloadDao();
        }
        return instance;
    }


    // =============事务处理===================
    public void beginTransaction() {
        // These three wrappers pass straight to DatabaseUtil. Callers follow the pattern this
        // class uses itself: begin, write, call setTransactionSuccessful, then endTransaction in a
        // finally block.
        database.beginTransaction();
    }

    public void endTransaction() {
        database.endTransaction();
    }

    public void setTransactionSuccessful() {
        database.setTransactionSuccessful();
    }

    // ============查询=====================

    public Cursor query2(String sql, String[] args) {
        // Runs a raw query with ? bindings. The caller owns the returned Cursor and must close it,
        // as updateChapterPointCounts does.
        return database.query(sql, args);
    }

    // 更新数据，没有更新到任何行时插入
    public void updateOrInsert(ContentValues values, String whereClause,
                               String[] whereArgs, String tableName) {
        // The update runs first. A result of 0 means no row matched, and the same values are then
        // inserted, so values must hold every column the new row needs, including the key columns
        // named in whereClause. Example: saving course 12 updates the down_subject row whose
        // subjectId is "12"; if there is none, a new row is inserted.
        int result = database.update(tableName, values, whereClause, whereArgs);

        if (result <= 0) {
            database.insert(tableName, null, values);
        }
    }

    /**=================表down_subject的操作=================*/

    /**
     * @param majorID 科目所属专业的id
     * @param response 检查科目更新的签名请求的返回结果
     * @todo 表down_subject的插入/更新
     */
    public void saveSubjectUpdates(String majorID, DownloadBean response) {

        // One ContentValues is reused for every subject and cleared at the top of each pass, so no
        // column carries over from the previous subject.
        ContentValues values = new ContentValues();

        try {
            // All subjects are written in one transaction. An exception on any row skips
            // setTransactionSuccessful and is only printed, so the caller gets no signal that the
            // save failed.
            database.beginTransaction();

            for (DownloadBean.SubUpdateInfo subInfo : response.updateContentList){
                values.clear();

                values.put("majorId", majorID);

                values.put("subjectId", subInfo.courseID);
                values.put("courseName", subInfo.courseName);
                values.put("createTime", subInfo.createTime);
                values.put("updateContent", subInfo.updateContent);
                // Each saved subject is reset to UNSTAR. A subject downloaded before therefore
                // shows as not started again once a newer update list is saved.
                values.put("status", DownloadStatus.UNSTAR.getValue());
                // courseID + "" turns the numeric id into the string bind argument that the where
                // clause needs.
                updateOrInsert(values, "subjectId=?", new String[]{subInfo.courseID
                        + ""}, "down_subject");
            }

            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * @param majorID 专业id
     * @return 属于某个专业下面的所有的科目
     */
    public List<DownloadBean.SubUpdateInfo> getSubjects(String majorID) {
        // Returns null only when the query gives no cursor. When no subject belongs to the major,
        // the result is an empty list.
        Cursor cursor = database.getDatabase().query("down_subject", null, "majorId=?", new String[]{majorID}, null, null, null);
        List<DownloadBean.SubUpdateInfo> subjects=null;
        if (cursor != null) {
            subjects = new ArrayList<DownloadBean.SubUpdateInfo>();

            while (cursor.moveToNext()) {
                DownloadBean.SubUpdateInfo subject = new DownloadBean.SubUpdateInfo();
                subject.courseID = cursor.getInt(cursor.getColumnIndex("subjectId"));
                subject.courseName = cursor.getString(cursor.getColumnIndex("courseName"));
                subject.createTime = cursor.getString(cursor.getColumnIndex("createTime"));
                subject.updateContent = cursor.getString(cursor.getColumnIndex("updateContent"));
                // The stored integer status is mapped back to the enum through
                // DownloadStatus.getDownLoadStatus, the reverse of getValue used when writing.
                subject.subStatus = DownloadStatus.getDownLoadStatus(cursor.getInt(cursor.getColumnIndex("status")));

                subjects.add(subject);
            }
            cursor.close();
        }
        return subjects;
    }

    /** @return 获得一个SubUpdate */
    public DownloadBean.SubUpdateInfo getSubject(String subjectId) {
        // Stays null when no down_subject row has this subjectId. With several matching rows, only
        // the first row is read.
        DownloadBean.SubUpdateInfo subject = null;

        Cursor cursor = database.getDatabase().query("down_subject", null, "subjectId=?", new String[]{subjectId}, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            subject = new DownloadBean.SubUpdateInfo();
            subject.courseID = cursor.getInt(cursor.getColumnIndex("subjectId"));
            subject.courseName = cursor.getString(cursor.getColumnIndex("courseName"));
            subject.createTime = cursor.getString(cursor.getColumnIndex("createTime"));
            subject.updateContent = cursor.getString(cursor.getColumnIndex("updateContent"));
            subject.subStatus = DownloadStatus.getDownLoadStatus(cursor.getInt(cursor.getColumnIndex("status")));
            cursor.close();
        }
        return subject;
    }

    /**
     * @param subjectId subjectId
     * @param status 状态
     * @todo 表down_subject的状态更新
     */
    public void updateSubjectStatus(String subjectId, DownloadStatus status) {
        ContentValues values = new ContentValues();
        // Only updates existing rows. Nothing is inserted, and the call joins a transaction only
        // if the caller has already begun one.
        values.put("status", status.getValue());

        database.update("down_subject", values, "subjectId=?", new String[] { subjectId });
    }

    /** @todo 将下载中和等待中的科目状态统一置为失败 */
    public void markUnfinishedAsFailed() {
        try {
            // Any subject left LOADING or WAITING becomes FAIL, and all other statuses are left
            // alone. The enum values are prefixed with "" so they bind as string arguments.
            database.beginTransaction();
            ContentValues values = new ContentValues();
            values.put("status", DownloadStatus.FAIL.getValue());
            database.update("down_subject", values, "status=? or status =?", new String[] { ""
                    + DownloadStatus.LOADING.getValue(), "" + DownloadStatus.WAITING.getValue() });
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }

    }


    /**=================表down_item的操作=================*/

    /** @return 科目对应的资源的状态 */
    public List<DownloadStatus> getItemStatuses(String subjectId) {
        // Holds one status per down_item row of the subject, in cursor order. It stays null only
        // if the query gives no cursor.
        List<DownloadStatus> statuses=null;

        Cursor cursor = database.query("select status from down_item where subjectId=?", new String[] { subjectId });

        if (cursor != null) {
            statuses = new ArrayList<DownloadStatus>();

            while (cursor.moveToNext()) {
                int status_int = cursor.getInt(0);
                statuses.add(DownloadStatus.getDownLoadStatus(status_int));
            }
            if (cursor != null) {
                cursor.close();
            }
        }

        return statuses;
    }

    /**
     * @param type 下载类型
     * @param status 下载状态 更新一个item的状态
     */
    public void updateItemStatus(String subjectId, String type, DownloadStatus status) {
        ContentValues values = new ContentValues();
        // The type must match an updateType written by saveCheckUpdate: chapter, point, ques,
        // zPaperflag or mPaperflag. Only existing rows are updated, so an unknown type or subject
        // changes nothing.
        values.put("status", status.getValue());
        database.update("down_item", values, "subjectId=? and updateType=?", new String[] {
                subjectId, type });
    }

    /**
     * @param response 检查更新需要下载章节、考点、试题还有试卷的信息
     * @todo 表down_item的批量插入
     */
    public void saveCheckUpdate(String subjectId, CheckUpdateBean response) {
        // Writes up to five down_item rows, one for each part of the response that is not null,
        // keyed by the pair subjectId and updateType. A null part leaves any existing row for that
        // type unchanged.
        ContentValues values = new ContentValues();

        CheckUpdateBean.CheckChapter chapter = response.chapter;
        CheckUpdateBean.CheckPoint point = response.point;
        CheckUpdateBean.CheckQuestion question = response.question;
        CheckUpdateBean.CheckLastPaper zPaper = response.zPaper;
        CheckUpdateBean.CheckNetPaper mPaper = response.mPaper;

        try {
            database.beginTransaction();
            if (chapter != null) {
                values.clear();
                values.put("subjectId", subjectId);
                values.put("updateType", "chapter");
                values.put("counts", chapter.chapterNum);

                values.put("strategy", chapter.chapterflag);
                // Each written step is reset to UNSTAR, so a newer check restarts that step even
                // if an older one had finished.
                values.put("status", DownloadStatus.UNSTAR.getValue());
                String[] whereArgs = new String[] { subjectId, "chapter" };
                updateOrInsert(values, "subjectId=? and updateType=?", whereArgs, "down_item");
            }

            if (point != null) {

                values.clear();
                values.put("subjectId", subjectId);
                values.put("updateType", "point");
                values.put("strategy", point.pointflag);
                values.put("counts", point.pointNum);
                values.put("status", DownloadStatus.UNSTAR.getValue());
                String[] whereArgs = new String[] { subjectId, "point" };
                updateOrInsert(values, "subjectId=? and updateType=?", whereArgs, "down_item");
            }

            if (question != null) {
                values.clear();
                values.put("subjectId", subjectId);
                values.put("updateType", "ques");
                values.put("strategy", question.quesflag);
                values.put("counts", question.questionNum);
                values.put("status", DownloadStatus.UNSTAR.getValue());
                String[] whereArgs = new String[] { subjectId, "ques" };
                updateOrInsert(values, "subjectId=? and updateType=?", whereArgs, "down_item");
            }

            if (zPaper != null) {

                values.clear();
                values.put("subjectId", subjectId);
                // The paper steps use "zPaperflag" and "mPaperflag" as updateType. getCheckUpdate
                // and callers of updateItemStatus must use exactly these strings to find the rows.
                values.put("updateType", "zPaperflag");
                values.put("strategy", zPaper.zPaperflag);
                values.put("counts", zPaper.zPaperNum);
                values.put("status", DownloadStatus.UNSTAR.getValue());
                String[] whereArgs = new String[] { subjectId, "zPaperflag" };
                updateOrInsert(values, "subjectId=? and updateType=?", whereArgs, "down_item");
            }

            if (mPaper != null) {

                values.clear();
                values.put("subjectId", subjectId);
                values.put("updateType", "mPaperflag");
                values.put("strategy", mPaper.mPaperflag);
                values.put("counts", mPaper.mPaperNum);
                values.put("status", DownloadStatus.UNSTAR.getValue());

                String[] whereArgs = new String[] { subjectId, "mPaperflag" };
                updateOrInsert(values, "subjectId=? and updateType=?", whereArgs, "down_item");
            }

            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }

    }

    /**
     * @param subjectId 从表down_item中读取一个科目需要处理的更新流程
     * @return 读取到的更新流程，查询失败时返回null
     */
    public CheckUpdateBean getCheckUpdate(String subjectId) {
        // Returns null only if the query gives no cursor. With no rows it returns a bean whose
        // five parts are all null. Rows with any other updateType are skipped, and if a type
        // appears twice, the later row wins.
        CheckUpdateBean checkUpdate = null;
        Cursor cursor = database.query(
                "select updateType,strategy,counts,status from down_item where subjectId=?",
                new String[] { subjectId });

        if (cursor != null) {
            checkUpdate = new CheckUpdateBean();
            while (cursor.moveToNext()) {
                String type = cursor.getString(0);
                if ("chapter".equals(type)) {
                    checkUpdate.chapter = new CheckUpdateBean.CheckChapter();
                    checkUpdate.chapter.chapterflag = cursor.getString(1);
                    checkUpdate.chapter.chapterNum = cursor.getInt(2);
                    checkUpdate.chapter.status = DownloadStatus.getDownLoadStatus(cursor.getInt(3));
                } else if ("point".equals(type)) {
                    checkUpdate.point = new CheckUpdateBean.CheckPoint();
                    checkUpdate.point.pointflag = cursor.getString(1);
                    checkUpdate.point.pointNum = cursor.getInt(2);
                    checkUpdate.point.status = DownloadStatus.getDownLoadStatus(cursor.getInt(3));
                } else if ("ques".equals(type)) {
                    checkUpdate.question = new CheckUpdateBean.CheckQuestion();
                    checkUpdate.question.quesflag = cursor.getString(1);
                    checkUpdate.question.questionNum = cursor.getInt(2);
                    checkUpdate.question.status = DownloadStatus.getDownLoadStatus(cursor.getInt(3));
                } else if ("zPaperflag".equals(type)) {
                    checkUpdate.zPaper = new CheckUpdateBean.CheckLastPaper();
                    checkUpdate.zPaper.zPaperflag = cursor.getString(1);
                    checkUpdate.zPaper.zPaperNum = cursor.getInt(2);
                    checkUpdate.zPaper.status = DownloadStatus.getDownLoadStatus(cursor.getInt(3));
                } else if ("mPaperflag".equals(type)) {
                    checkUpdate.mPaper = new CheckUpdateBean.CheckNetPaper();
                    checkUpdate.mPaper.mPaperflag = cursor.getString(1);
                    checkUpdate.mPaper.mPaperNum = cursor.getInt(2);
                    checkUpdate.mPaper.status = DownloadStatus.getDownLoadStatus(cursor.getInt(3));
                }
            }
            cursor.close();
        }
        return checkUpdate;
    }


    /**=================任意表的操作=================*/

    /**
     * 删除
     * @param tName 表名称
     * @param whereClasue 删除条件
     * @param args 删除参数
     */
    public void deleteRows(String tName, String whereClasue, String[] args) {
        // Deletes rows from any table with the given clause. It opens no transaction of its own.
        database.delete(tName, whereClasue, args);
    }



    /**=================表down_item的操作=================*/

    /** subjectId 删除item */
    public void deleteItems(String subjectId) {
        // Removes every update step of the subject from down_item, whatever its status.
        database.delete("down_item", "subjectId=?", new String[] { subjectId });
    }



    /**=================表qz_chapter的操作=================*/
    /**
     * @param subjectId
     *            科目id
     * @param response
     *            章节的信息
     * @todo 批量插入，每次插入一个科目的所有的章节信息,qz_chapter
     */
    public void saveChapters(String subjectId, DownChapterBean response) {
        // Opens no transaction and never checks for a stopped pool, so the whole save runs without
        // pausing, under whatever transaction the caller holds.
        ContentValues values = new ContentValues();

        if (response.chapterList != null && response.chapterList.size() > 0) {
            for (DownChapterBean.DownChapterInfo info : response.chapterList) {
                values.clear();
                values.put("chapterId", info.chapterID);
                values.put("chapterName", info.chapterName);
                values.put("subjectId", subjectId);
                values.put("sequence",info.sequence);
                // Chapters are keyed by chapterId alone, so saving an existing chapter for another
                // subject moves that row to the new subjectId.
                updateOrInsert(values, "chapterId=?", new String[] { info.chapterID + "" },
                        "qz_chapter");
            }
        }

        if (response.chapterPoint != null && response.chapterPoint.size() > 0) {
            for (DownChapterBean.DownChapterToPoint info : response.chapterPoint) {
                values.clear();
                values.put("chapterId", info.chapterID);
                values.put("pointId", info.pointID);
                values.put("subjectId", subjectId);
                // Links are keyed by pointId alone, so each point keeps only one chapter. If point
                // 7 is listed under chapter 1 and then under chapter 2, only the link to chapter 2
                // remains.
                updateOrInsert(values, "pointId=?", new String[] { info.pointID + "" },
                        "qz_chapter_point");
            }
        }
    }


    /**=================表qz_point的操作=================*/
    /**
     * @param subjectId 科目id
     * @param response 考点的信息
     * @todo 批量插入，每次插入一个科目的所有的考点信息
     */
    public void savePoints(String subjectId, DownPointBean response) throws Exception {

        ContentValues values = new ContentValues();
        // pause is handed to pauseWhileStopped before each row and replaced by its return value.
        boolean pause=false;

        if (response.pointList != null && response.pointList.size() > 0) {
            for (DownPointBean.DownPointDetail pointInfo : response.pointList) {
                // The stop check runs before each row, so a stop takes effect between two rows and
                // never in the middle of one.
                pause=pauseWhileStopped( pause);

                values.clear();
                values.put("subjectId", subjectId);
                values.put("pointId", pointInfo.pointID);
                values.put("starLevel", pointInfo.pointLevel);
                values.put("pointName", pointInfo.pointName);
                values.put("pointYear", pointInfo.pointYear);
                values.put("status", pointInfo.status);

                // pointID is already a string here, so it is bound as it is.
                updateOrInsert(values, "pointId=?", new String[] { pointInfo.pointID }, "qz_point");
            }
        }

        if (response.pointQues != null && response.pointQues.size() > 0) {
            for (DownPointBean.DownPointToQues pointQues : response.pointQues) {
                pause=pauseWhileStopped( pause);
                // Point-to-question links are saved only after every point row, each one behind
                // its own stop check.
                savePointQuestion(subjectId, values, pointQues);
            }
        }
    }

    /**下载停止时提交当前事务并等待，恢复后重新开启事务*/
    private boolean pauseWhileStopped(boolean pause) throws InterruptedException {
        // Polls the second task pool once a second while it is stopped. On the first stopped pass
        // it marks the caller's open transaction successful and ends it, so rows saved so far are
        // kept while the download waits. After a pause, a new transaction is begun before
        // returning. An interrupt during the sleep throws InterruptedException after the commit
        // and before a new transaction begins.
        while (TaskPoolManager.getSecondPool().isStopped()) {
            if(!pause){
                database.setTransactionSuccessful();
                database.endTransaction();
                Logger2.log("insertStop","提交事务");
                pause=true;

            }
            Thread.sleep(1000);
        }
        if(pause){
            database.beginTransaction();
            pause=false;
            Logger2.log("insertStop","开启事务");
        }
        // Returns false on every path that returns normally, with a transaction open again if one
        // was closed.
        return pause;
    }


     /**表qz_point_question*/
    private void savePointQuestion(String subjectId, ContentValues values, DownPointBean.DownPointToQues pointQues) {
        // Links are keyed by the pair pointId and questionId, so the same question can be linked
        // to several points.
        values.clear();
        values.put("subjectId", subjectId);
        values.put("pointId", pointQues.pointID);
        values.put("questionId", pointQues.questionID);

        updateOrInsert(values, "pointId=? and questionId=?", new String[] { pointQues.pointID + "",
                pointQues.questionID + "" }, "qz_point_question");
    }


    /**=================表qz_question的操作=================*/
    /**
     * @param subjectId
     *            科目id
     * @param response
     *            试题的信息
     * @todo 批量插入，每次插入一个科目的所有的试题信息
     */

    public void saveQuestions(String subjectId, DownQuestionBean response) throws Exception {

        ContentValues values = new ContentValues();
        boolean pause=false;

        if (response.quesList != null && response.quesList.size() > 0) {
            // Questions are all saved first and options afterwards, and each row is preceded by a
            // stop check.
            for (int j = 0; j < response.quesList.size(); j++) {
                pause=pauseWhileStopped( pause);

                values.clear();
                saveQuestion(subjectId, response.quesList.get(j), values);
            }
        }

        if (response.quesOption != null && response.quesOption.size() > 0) {
            for (int k = 0; k < response.quesOption.size(); k++) {
                pause=pauseWhileStopped( pause);

                values.clear();
                saveOption(subjectId, response.quesOption.get(k), values);
            }
        }

    }

    /**qz_question_option*/
    private void saveOption(String subjectId, DownQuestionBean.GsonQuestioinOption info, ContentValues values) throws Exception {
        // Options are keyed by the pair questionId and optionValue, so saving an option again
        // replaces its text, sequence and subjectId.
        values.put("subjectId", subjectId);
        values.put("questionId", info.questionID);
        // Option text is stored encrypted with the current package as key, as the readers
        // decrypt it; an encrypt exception leaves the method before the row is written.
        values.put("optionContent",
                ContentCipher.encrypt(info.quesOption, AppConstants.currentPackage));
        values.put("optionValue", info.quesValue);
        values.put("sequence", info.sequence);

        updateOrInsert(values, "questionId = ? and optionValue = ?", new String[] {
                info.questionID, info.quesValue }, "qz_question_option");
    }

    /**qz_question_option 与 qz_question*/
    public void saveQuestionsAndOptions(String type, String subjectId, List<DownQuestionBean.GsonQuestionInfo> questionBean,List<DownQuestionBean.GsonQuestioinOption> optionBean) throws Exception {

        ContentValues values = new ContentValues();
        boolean pause=false;

        // Unlike saveQuestions, this method saves the options first and the questions second. Each
        // row still gets its own stop check.
        if (optionBean != null && optionBean.size() > 0) {
            for (DownQuestionBean.GsonQuestioinOption info : optionBean) {
                pause=pauseWhileStopped( pause);

                values.clear();
                saveOption(subjectId, info, values);
            }
        }
        if (questionBean != null && questionBean.size() > 0) {
            for (DownQuestionBean.GsonQuestionInfo info : questionBean) {
                pause=pauseWhileStopped( pause);

                values.clear();
                saveQuestion(subjectId, info, values);
            }
        }
    }

    /**qz_question，返回有效的父试题id，没有则返回null*/
    private String saveQuestion(String subjectId, DownQuestionBean.GsonQuestionInfo info, ContentValues values) throws Exception {
        values.put("subjectId", subjectId);
        values.put("questionId", info.questionID);
        String parentQuestionId = null;
        // A parent id counts only when it is not empty and not "0". Example: parentID "0" returns
        // null, while parentID "153" returns "153".
        if (!StringUtils.isEmpty(info.parentID) && !"0".equals(info.parentID)) {
            parentQuestionId = info.parentID;
        }
        // The raw parentID is stored even when it is "0" or empty. Only the return value filters
        // it.
        values.put("parentId", info.parentID);
        values.put("questionTypeId", info.quesTypeID);
        values.put("questionTypeName", info.paperTypeName);
        // Content and analysis are stored encrypted; answer is stored as received.
        values.put("content", ContentCipher.encrypt(info.content, AppConstants.currentPackage));
        values.put("answer", info.answer);
        values.put("analysis", ContentCipher.encrypt(info.analysis, AppConstants.currentPackage));
        values.put("score", info.score);
        values.put("limitMinute", info.limitMinute);
        values.put("splitScore", info.splitScore);
        updateOrInsert(values, "questionId = ?", new String[] { info.questionID }, "qz_question");
        return parentQuestionId;
    }

    /**=================表qz_paper的操作=================*/
    /**
     * @param response 试卷信息
     * @todo 插入试卷试题的中间试题，试卷题型表,试卷的信息,每次插入一个科目的所有的真题和模拟试卷信息
     * @param subjectId 科目id
     */
    public void savePaper(String subjectId, DownPaperBean response) throws Exception{

        ContentValues values = new ContentValues();
        boolean pause=false;

        // Paper rows and parts are saved without stop checks. Pausing begins with the question
        // rows below.
        if (response.paperList != null && response.paperList.size() > 0) {
            for (int i = 0; i < response.paperList.size(); i++) {
                 values.clear();
                // Paper rows take their subject id from response.courseID, while parts, questions
                // and options use the subjectId argument.
                savePaperRow(response.courseID,response.paperList.get(i),values);
            }
        }

        if (response.paperPart != null && response.paperPart.size() > 0) {
            for (int j = 0; j < response.paperPart.size(); j++) {
                values.clear();
                savePaperPart(subjectId, response.paperPart.get(j), values);
            }
        }

        // Collects the parent ids returned by saveQuestion. A paperQues entry whose questionID is
        // one of these parents is not linked to the paper. Example: question 501 with parent 500
        // adds "500", so the entry for 500 is skipped and the entry for 501 is stored.
        List<String> parentIdList = new ArrayList<String>();
        if (response.quesList != null && response.quesList.size() > 0) {
            for (DownQuestionBean.GsonQuestionInfo info : response.quesList) {
                pause=pauseWhileStopped( pause);

                values.clear();
                String ce = saveQuestion(subjectId, info, values);
                if (ce != null) {
                    parentIdList.add(ce);
                }
            }
        }

        if (response.paperQues != null && response.paperQues.size() > 0) {
            for (int k = 0; k < response.paperQues.size(); k++) {
                DownPaperBean.GsonPaperQuesBean info = response.paperQues.get(k);
                if (!parentIdList.contains(info.questionID)) {
                    pause=pauseWhileStopped( pause);

                    values.clear();
                    savePaperQuestion(subjectId, info, values);
                }
            }
        }

        // Options are saved last, after every question and paper link.
        if (response.quesOption != null && response.quesOption.size() > 0) {
            for (DownQuestionBean.GsonQuestioinOption info : response.quesOption) {
                pause=pauseWhileStopped( pause);
                values.clear();
                saveOption(subjectId, info, values);
            }
        }
    }

    /**qz_paper*/
    private void savePaperRow(String subjectId,DownPaperBean.GsonPaperBean paperRow,ContentValues values){
        // The subjectId parameter receives whatever id savePaper passes, which is
        // response.courseID. The row key is subjectId, paperId and type together.
        values.put("subjectId", subjectId);
        values.put("paperId", paperRow.paperViewID);
        values.put("paperName", paperRow.paperViewName);
        values.put("year", paperRow.paperYear);
        values.put("limitMinuteTime", paperRow.contestTimeLimit);
        values.put("allScore", paperRow.allScore);
        values.put("difficultyLevel", paperRow.paperDifficult);
        values.put("centerID", paperRow.centerID);

        // "1" becomes last_paper and "2" net_paper, as in PaperListTask. The bean's paperType is overwritten as well,
        // so the where clause below uses the same mapped text as the stored column. Any other
        // value stores no type and matches on the raw string.
        if("1".equals(paperRow.paperType)){
            values.put("type", "last_paper");
            paperRow.paperType="last_paper";
        }else if("2".equals(paperRow.paperType)){
            values.put("type", "net_paper");
            paperRow.paperType="net_paper";
        }

        updateOrInsert(values, "subjectId=? and paperId=? and type =?", new String[] {
                subjectId, paperRow.paperViewID,paperRow.paperType }, "qz_paper");
    }

    /**qz_paper_part*/
    public void savePaperPart(String subjectId, DownPaperBean.GsonPaperPartBean partInfo,ContentValues values){
        // Parts are keyed by the pair partId and paperId. subjectId is stored but is not part of
        // the key.
        values.put("subjectId", subjectId);
        values.put("partId", partInfo.partID);
        values.put("paperId", partInfo.paperViewID);
        values.put("partName", partInfo.partName);
        values.put("sequence", partInfo.sequence);
        values.put("quesTypeDesc", partInfo.quesTypeDesc);

        updateOrInsert(values, "partId = ? and paperId = ?", new String[] {
                partInfo.partID, partInfo.paperViewID }, "qz_paper_part");
    }

    /**qz_paper_question*/
    public void savePaperQuestion(String subjectId, DownPaperBean.GsonPaperQuesBean questionInfo, ContentValues values){
        // Links are keyed by the pair paperId and questionId. Saving again overwrites partId,
        // sequence, time limit and scores for that question in that paper.
        values.put("subjectId", subjectId);
        values.put("paperId", questionInfo.paperViewID);
        values.put("questionId", questionInfo.questionID);
        values.put("partId", questionInfo.partID);
        values.put("sequence", questionInfo.sequence);
        values.put("limitMinute", questionInfo.limitMinute);
        values.put("score", questionInfo.score);
        values.put("splitScore", questionInfo.splitScore);

        updateOrInsert(values, "paperId = ? and questionId = ?", new String[] {
                questionInfo.paperViewID, questionInfo.questionID },
                "qz_paper_question");
    }


    /**=================删除数据=================*/

    public void deleteChapters(String subjectId) {
        try {
            // Chapters and their point links are removed together in one transaction. An exception
            // is printed and not rethrown.
            database.beginTransaction();
            database.delete("qz_chapter", "subjectId=?", new String[] { subjectId });
            database.delete("qz_chapter_point", "subjectId=?", new String[] { subjectId });
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }

    }

    /** subjectId 删除 这个科目的所有的考点信息 */
    public void deletePoints(String subjectId) {
        try {
            // Points and their question links are removed together. Links are matched by their own
            // subjectId column, not through qz_point.
            database.beginTransaction();
            database.delete("qz_point", "subjectId=?", new String[] { subjectId });
            database.delete("qz_point_question", "subjectId=?", new String[] { subjectId });
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
    }

    /** subjectId 删除 这个科目的所有的试题 */
    public void deleteQuestions(String subjectId) {
        try {
            // Removes every question and option stored under this subjectId, including those
            // written by savePaper.
            database.beginTransaction();
            database.delete("qz_question", "subjectId=?", new String[] { subjectId });
            database.delete("qz_question_option", "subjectId=?", new String[] { subjectId });
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
    }

    public void deletePapers(String subjectId, String type) {
        try {
            // The part and link rows are deleted before qz_paper because their subquery reads the
            // qz_paper rows of this type. Deleting the papers first would leave the subquery empty
            // and the parts and links behind. The type must be the stored text, such as last_paper
            // or net_paper, as written by savePaperRow.
            database.beginTransaction();
            // Only papers of the given type are removed, with their parts and question links.
            String ofType = "subjectId=? and paperId in (select paperId from qz_paper where subjectId=? and type=?)";
            database.delete("qz_paper_question", ofType, new String[] { subjectId, subjectId, type });
            database.delete("qz_paper_part", ofType, new String[] { subjectId, subjectId, type });
            database.delete("qz_paper", "subjectId=? and type=?", new String[] { subjectId, type });
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * 更新章节的考点个数
     * @param subjectId 下载对应的科目
     */
    public void updateChapterPointCounts(String subjectId) {

        try {
            beginTransaction();
            // The chapter ids are read into a list and the cursor is closed before any counting
            // queries run.
            List<String> chapterIds = new ArrayList<String>();
            Cursor cursor = query2("select chapterId from qz_chapter where subjectId = ?",
                    new String[] { subjectId });
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    chapterIds.add(cursor.getString(0));
                }
            }
            cursor.close();

            ContentValues values = new ContentValues();
            if (chapterIds.size() > 0) {
                for (String chapterId : chapterIds) {
                    values.clear();
                    int pointCount = 0;
                    // Counts the links of this chapter whose pointId also exists in qz_point.
                    // Example: chapter 3 is linked to points 10, 11 and 12, but only 10 and 11 are
                    // in qz_point, so pointCount is 2.
                    Cursor cursor2 = query2(
                            "select count(1) from qz_point as a inner join  qz_chapter_point as b on (a.pointId = b.pointId) where b.chapterId=?",
                            new String[] { chapterId });
                    if (cursor2.moveToFirst()) {
                        pointCount = cursor2.getInt(0);
                    }
                    cursor2.close();

                    values.put("pointCount", pointCount);
                    // Each chapterId was just read from qz_chapter inside this transaction, so the
                    // update finds its row and only the pointCount column changes.
                    DownloadDao.getInstance().updateOrInsert(values, "chapterId=?",
                            new String[] { chapterId }, "qz_chapter");
                }
            }

            setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            endTransaction();
        }

    }
}
