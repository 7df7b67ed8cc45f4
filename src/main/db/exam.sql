-- Exam area (issue 6): the local question bank, read and written by exam.data.ExamDao,
-- exam.data.MistakeRecordDao and exam.data.QuestionParser (also by box DownloadDao/BoxDao and
-- app PointDao, whose extra columns are listed too). Rows are upserted by the DAOs (update, then
-- insert), so there are no unique keys. content, analysis and optionContent hold ContentCipher
-- text. sequence columns have INTEGER affinity so that "order by sequence" sorts numerically.
CREATE TABLE IF NOT EXISTS qz_question (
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
	rightPercent TEXT,
	subjectId TEXT
);
CREATE TABLE IF NOT EXISTS qz_question_option (
	questionId TEXT,
	optionContent TEXT,
	optionValue TEXT,
	sequence INTEGER,
	subjectId TEXT
);
-- type is "normal" for rows of a point's question list; chapterId may be null
CREATE TABLE IF NOT EXISTS qz_point_question (
	pointId TEXT,
	questionId TEXT,
	sequence INTEGER,
	chapterId TEXT,
	type TEXT,
	subjectId TEXT
);
CREATE TABLE IF NOT EXISTS qz_point (
	pointId TEXT,
	pointName TEXT,
	starLevel TEXT,
	subjectId TEXT,
	pointYear TEXT,
	status TEXT
);
-- masterLevel: the user's mastery of the point, a fraction such as "0.45"
CREATE TABLE IF NOT EXISTS qz_user_point (
	pointId TEXT,
	userId TEXT,
	masterLevel TEXT,
	subjectId TEXT
);
CREATE TABLE IF NOT EXISTS qz_paper_part (
	partId TEXT,
	paperId TEXT,
	partName TEXT,
	quesTypeDesc TEXT,
	sequence INTEGER,
	subjectId TEXT
);
CREATE TABLE IF NOT EXISTS qz_paper_question (
	paperId TEXT,
	questionId TEXT,
	partId TEXT,
	sequence INTEGER,
	limitMinute TEXT,
	score TEXT,
	splitScore TEXT,
	subjectId TEXT
);
-- a paper left unfinished: indexLast = pager position, remainTime = seconds left
CREATE TABLE IF NOT EXISTS qz_unfinished_paper_exam_history (
	paperId TEXT,
	userId TEXT,
	subjectId TEXT,
	indexLast INTEGER,
	remainTime INTEGER,
	createTime TEXT
);
-- answers of an attempt; point practice stores the point id in pointId, papers in paperId
CREATE TABLE IF NOT EXISTS qz_exam_history_useranswer (
	userId TEXT,
	pointId TEXT,
	paperId TEXT,
	paperScoreId TEXT,
	questionId TEXT,
	userOption TEXT,
	spendTime INTEGER,
	createTime TEXT
);
-- type: error_ques | collect_ques | cancel_collect_ques; sysnStatus: offline | online
CREATE TABLE IF NOT EXISTS qz_fav_error_question (
	userId TEXT,
	questionId TEXT,
	pointId TEXT,
	type TEXT,
	sysnStatus TEXT,
	userAnswer TEXT,
	createTime TEXT,
	subjectId TEXT
);
-- per chapter (pointId null) and per point counts of wrong/collected questions
CREATE TABLE IF NOT EXISTS qz_fav_error_count (
	userId TEXT,
	chapterId TEXT,
	chapterName TEXT,
	pointId TEXT,
	pointName TEXT,
	type TEXT,
	chapterNum TEXT,
	pointNum TEXT
);
-- courses recommended for a point (pointGetCwareInfo), cached per user
CREATE TABLE IF NOT EXISTS qz_exam_point_cware (
	userId TEXT,
	pointID TEXT,
	videoID TEXT,
	cwareID TEXT,
	cwareImg TEXT,
	teacherList TEXT,
	videoName TEXT,
	cYearName TEXT,
	videoLen TEXT,
	videoUrl TEXT,
	timeStart TEXT,
	cwareHomeName TEXT
);
-- paperType: 0 point, 1 paper, 2 chapter, 3 one-to-one, 4 smart mock; syncState: offline | online
CREATE TABLE IF NOT EXISTS qz_finished_paper_exam_history (
	userId TEXT,
	subjectId TEXT,
	paperId TEXT,
	paperScoreId TEXT,
	syncState TEXT,
	createTime TEXT,
	paperType TEXT,
	spendTime TEXT,
	paperName TEXT,
	totalScore TEXT,
	userScore TEXT
);
CREATE TABLE IF NOT EXISTS qz_finished_point_exam_history (
	userId TEXT,
	subjectId TEXT,
	pointId TEXT,
	createTime TEXT,
	pointType TEXT,
	spendTime TEXT
);
CREATE TABLE IF NOT EXISTS qz_question_mistake_record (
	_id INTEGER PRIMARY KEY AUTOINCREMENT,
	questionId TEXT,
	createTime TEXT,
	userOption TEXT,
	userId TEXT
);
