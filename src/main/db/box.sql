-- Exam box tables (BoxDao, DownloadDao and the box tasks). Shared with the exam area, so each
-- table is created only if no earlier file made it, and also carries the columns the exam DAOs use.
-- qz_chapter, qz_chapter_point, qz_point and down_subject are in chinaacc.sql.

-- Point mastery per user and subject (MasteryTask, BoxDao.queryPointMasteries)
CREATE TABLE IF NOT EXISTS qz_mastery_case (
    userId TEXT,
    subjectId TEXT,
    pointId INTEGER,
    pointName TEXT,
    degree TEXT,
    pointLevel TEXT,
    master TEXT,
    pointNum TEXT,
    rightNum TEXT
);

-- Papers, type last_paper or net_paper (BoxDao, DownloadDao, PaperListTask)
CREATE TABLE IF NOT EXISTS qz_paper (
    subjectId TEXT,
    paperId TEXT,
    paperName TEXT,
    year TEXT,
    studyTimes TEXT,
    difficultyLevel TEXT,
    limitMinuteTime INTEGER,
    allScore TEXT,
    centerID INTEGER,
    type TEXT
);

CREATE TABLE IF NOT EXISTS qz_paper_part (
    subjectId TEXT,
    partId TEXT,
    paperId TEXT,
    partName TEXT,
    sequence INTEGER,
    quesTypeDesc TEXT
);

CREATE TABLE IF NOT EXISTS qz_paper_question (
    subjectId TEXT,
    paperId TEXT,
    questionId TEXT,
    partId TEXT,
    sequence INTEGER,
    limitMinute TEXT,
    score TEXT,
    splitScore TEXT
);

-- Questions and options; content, analysis and optionContent are DES-encrypted (ContentCipher)
CREATE TABLE IF NOT EXISTS qz_question (
    subjectId TEXT,
    questionId TEXT,
    parentId TEXT,
    questionTypeId TEXT,
    questionTypeName TEXT,
    content TEXT,
    answer TEXT,
    analysis TEXT,
    score TEXT,
    limitMinute TEXT,
    splitScore TEXT,
    answerTimes TEXT,
    rightPercent TEXT
);

CREATE TABLE IF NOT EXISTS qz_question_option (
    subjectId TEXT,
    questionId TEXT,
    optionContent TEXT,
    optionValue TEXT,
    sequence INTEGER
);

-- Wrong (error_ques) and favourite (collect_ques) questions of a user
CREATE TABLE IF NOT EXISTS qz_fav_error_question (
    userId TEXT,
    type TEXT,
    subjectId TEXT,
    pointId TEXT,
    questionId TEXT,
    sysnStatus TEXT,
    userAnswer TEXT,
    createTime TEXT
);

CREATE TABLE IF NOT EXISTS qz_point_question (
    subjectId TEXT,
    pointId TEXT,
    questionId TEXT,
    chapterId TEXT,
    type TEXT,
    sequence INTEGER
);

-- Answered papers; syncState '' or 'offline' = not yet sent to the server
CREATE TABLE IF NOT EXISTS qz_finished_paper_exam_history (
    userId TEXT,
    subjectId TEXT,
    paperScoreId INTEGER,
    paperId TEXT,
    paperName TEXT,
    totalScore TEXT,
    createTime TEXT,
    userScore TEXT,
    paperType TEXT,
    syncState TEXT,
    spendTime TEXT
);

-- Honor titles by accuracy, honorID 1..10 (HonorTask, BoxDao.queryHonor)
CREATE TABLE IF NOT EXISTS hornor_rank (
    honorID INTEGER,
    honorName TEXT,
    section TEXT,
    honorUrl TEXT,
    honorInfo TEXT,
    sectionBegin INTEGER,
    sectionEnd INTEGER
);

-- Wrong/favourite counts per chapter and point (ErrorCollectRequest)
CREATE TABLE IF NOT EXISTS qz_fav_error_count (
    userId TEXT,
    chapterId TEXT,
    chapterName TEXT,
    pointName TEXT,
    pointId TEXT,
    type TEXT,
    chapterNum TEXT,
    pointNum TEXT
);

-- Parts of a subject download: updateType chapter, point, ques, zPaperflag or mPaperflag;
-- strategy = the server's flag ("1" = full reload), status = DownloadStatus value
CREATE TABLE IF NOT EXISTS down_item (
    subjectId TEXT,
    updateType TEXT,
    counts INTEGER,
    strategy TEXT,
    status INTEGER
);
