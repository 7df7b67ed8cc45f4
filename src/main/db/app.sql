-- The app's local database chinaacc.db (frame DbHelper copies it from the class path).
-- App shell tables: users, majors and subjects, chapters and points, honors, downloaded subjects.

-- Local users (UserDao); UserPsw is encrypted with CryptoUtil (key AppConstants.currentPackage)
CREATE TABLE USER (
    _id TEXT PRIMARY KEY,
    UserName TEXT,
    UserPsw TEXT,
    ImgUrl TEXT,
    LastLoginTime TEXT
);

-- Majors and their subjects (MajorDao)
CREATE TABLE qz_major (
    majorId TEXT PRIMARY KEY,
    majorName TEXT
);

CREATE TABLE qz_subject (
    subjectId TEXT PRIMARY KEY,
    subjectName TEXT,
    majorId TEXT
);

-- Chapters of a subject, points, chapter-point links and the user's mastery of each point
-- (ChapterDao, PointDao; also written by the exam parser and the box downloads)
CREATE TABLE qz_chapter (
    chapterId TEXT PRIMARY KEY,
    chapterName TEXT,
    pointCount INTEGER,
    subjectId TEXT,
    sequence INTEGER
);

CREATE TABLE qz_point (
    pointId TEXT,
    pointName TEXT,
    starLevel TEXT,
    subjectId TEXT,
    pointYear TEXT,
    status TEXT
);

CREATE TABLE qz_chapter_point (
    chapterId TEXT,
    pointId TEXT,
    subjectId TEXT
);

CREATE TABLE qz_user_point (
    pointId TEXT,
    masterLevel TEXT,
    userId TEXT,
    subjectId TEXT
);

-- Subjects offered for offline download and their state (status 4 = downloaded)
CREATE TABLE down_subject (
    subjectId TEXT PRIMARY KEY,
    majorId TEXT,
    courseName TEXT,
    createTime TEXT,
    updateContent TEXT,
    status INTEGER
);

-- Honor levels shown by score (HonorDao)
CREATE TABLE info_of_honor (
    honorNewID TEXT PRIMARY KEY,
    sectionBegin INTEGER,
    sectionEnd INTEGER,
    imageUrl TEXT,
    imageText TEXT,
    section TEXT,
    type TEXT
);
