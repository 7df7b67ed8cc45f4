-- Exam area: the tables that only exam.data.ExamDao, exam.data.MistakeRecordDao and
-- exam.data.QuestionParser use. The question bank they share with the box and the app (questions,
-- options, papers, point links, favourites and wrong questions, finished papers) is in box.sql and
-- app.sql.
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
