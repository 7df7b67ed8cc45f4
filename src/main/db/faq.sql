-- FAQ area: local cache of the user's questions, read and written by faq.db.FaqDao.
-- isRead: '1' = a new answer not yet opened, '0' = read. faqId has INTEGER affinity so that
-- "order by faqId DESC" puts the newest question first; it is still bound and read as a string.
CREATE TABLE IF NOT EXISTS user_faq (
	_id INTEGER PRIMARY KEY AUTOINCREMENT,
	userId TEXT,
	faqId INTEGER,
	boardId TEXT,
	faqContent TEXT,
	answerContent TEXT,
	isAnswer TEXT,
	createTime TEXT,
	answerTime TEXT,
	teacherName TEXT,
	topicId TEXT,
	topicContent TEXT,
	subjectId TEXT,
	subjectName TEXT,
	toQuestionId TEXT,
	toQuestionContext TEXT,
	title TEXT,
	majorID TEXT,
	categoryID TEXT,
	essential TEXT,
	faqFlag TEXT,
	isRead TEXT
);
