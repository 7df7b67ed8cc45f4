/*
 * Owns the one SQLite file, analysis.db, that every dao in this package writes to. getDatabase
 * builds the helper and a writable connection on first use and keeps both in static fields, so
 * every later caller shares the same SQLiteDatabase whatever Context it passes. The first open on
 * a device with no file triggers onCreate, which runs fourteen CREATE TABLE IF NOT EXISTS
 * statements, one per kind of logged event. Each table has an INTEGER PRIMARY KEY _id that SQLite
 * fills itself, because no insert in the daos names it.
 */
package com.obdera.analysis.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AnalysisDbHelper extends SQLiteOpenHelper {

	/**
	 * Schema version given to SQLiteOpenHelper; raising it makes the framework call onUpgrade on
	 * an existing file instead of onCreate.
	 */
	private static final int databaseVersion = 1;
	private static final String databaseName = "analysis.db";
	/**
	 * Process-wide caches filled lazily by getDatabase; nothing here ever resets them, so the
	 * Context from the first call is the one the helper keeps.
	 */
	private static AnalysisDbHelper instance;
	private static SQLiteDatabase database;

	/**
	 * The declared types map to SQLite affinities: VARCHAR and TEXT give TEXT, while NUMERIC and
	 * DATETIME both give NUMERIC. A bound string such as "42" in a NUMERIC column is therefore
	 * stored as the integer 42 and comes back from Cursor.getString as "42".
	 */
	private String appRuntimeInfoSql = "CREATE TABLE IF NOT EXISTS APP_RUNTIME_INFO ( _id INTEGER PRIMARY KEY, datatype VARCHAR, uid NUMERIC, runTime DATETIME, appkey VARCHAR, netType VARCHAR, mobileSystem VARCHAR, mobileModel VARCHAR, systemVersion VARCHAR, appversion VARCHAR, operator VARCHAR, deviceId NUMERIC, resolution VARCHAR)";
	private String userRegisterInfoSql = "CREATE TABLE IF NOT EXISTS USER_REGISTER_INFO ( _id INTEGER PRIMARY KEY, datatype VARCHAR, userid NUMERIC, mobile NUMERIC, username TEXT, registerdate DATETIME, website VARCHAR, latitude VARCHAR, appkey VARCHAR, deviceid NUMERIC)";
	/**
	 * The joined string has no space before website, which SQLite still parses because the comma
	 * already separates the column definitions.
	 */
	private String userLoginInfoSql = "CREATE TABLE IF NOT EXISTS USER_LOGIN_INFO ( _id INTEGER PRIMARY KEY, datatype VARCHAR, userid NUMERIC, username TEXT, logindate DATETIME,"
			+ "website VARCHAR, latitude VARCHAR, appkey VARCHAR, deviceid NUMERIC)";
	private String preventUserInfoSql = "CREATE TABLE IF NOT EXISTS PREVENT_USER_INFO ( _id INTEGER PRIMARY KEY, datatype VARCHAR, userid NUMERIC, username TEXT, appkey VARCHAR ,"
			+ "netType VARCHAR, system VARCHAR, model VARCHAR, systemversion VARCHAR, appversion VARCHAR, operator VARCHAR, latitude VARCHAR, deviceid VARCHAR, operatedate DATETIME)";
	
	// 视频行为
	private String videoInfoSql = "CREATE TABLE IF NOT EXISTS VIDEO_INFO ( _id INTEGER PRIMARY KEY, datatype VARCHAR, userid NUMERIC, cwareid NUMERIC, videoid NUMERIC, ischarge VARCHAR,"
			+ " beginningtime DATETIME, urltype VARCHAR,requestutl VARCHAR, website VARCHAR, operdate DATETIME, latitude VARCHAR, appkey VARCHAR, deviceid NUMERIC)";
	// 播放行为
	private String videoPlayInfoSql = "CREATE TABLE IF NOT EXISTS VIDEO_PLAY_INFO ( _id INTEGER PRIMARY KEY, datatype VARCHAR, userid NUMERIC, cwareid NUMERIC, videoid NUMERIC, endtime DATETIME,"
			+ " playlen VARCHAR,requestutl VARCHAR, website VARCHAR, operdate DATETIME, latitude VARCHAR, appkey VARCHAR, deviceid NUMERIC)";
	private String noteInfoSql = "CREATE TABLE IF NOT EXISTS NOTE_INFO ( _id INTEGER PRIMARY KEY, datatype VARCHAR, userid NUMERIC, cwareid NUMERIC, videoid NUMERIC, playposition DATETIME,"
			+ " notecontent TEXT, jyid NUMERIC,requestutl VARCHAR, website VARCHAR, operdate DATETIME, latitude VARCHAR, appkey VARCHAR, deviceid NUMERIC)";
	// 操作行为
	private String operatInfoSql = "CREATE TABLE IF NOT EXISTS OPERAT_INFO ( _id INTEGER PRIMARY KEY, datatype VARCHAR, userid NUMERIC, cwareid NUMERIC, videoid NUMERIC,"
			+ " operatetype VARCHAR, beforetime DATETIME, aftertime DATETIME, speednum VARCHAR, effect VARCHAR, lighter VARCHAR,"
			+ " contrast VARCHAR, saturation VARCHAR, requestutl VARCHAR, website VARCHAR, operdate DATETIME, latitude VARCHAR, appkey VARCHAR, deviceid NUMERIC)";
	// 删除行为
	private String deleteVideoInfoSql = "CREATE TABLE IF NOT EXISTS DELETE_VIDEO_INFO ( _id INTEGER PRIMARY KEY, datatype VARCHAR, userid NUMERIC, cwareid NUMERIC, videoid NUMERIC,"
			+ " deldate DATETIME, website VARCHAR, operdate DATETIME, latitude VARCHAR, appkey VARCHAR, deviceid NUMERIC)";
	// 下载行为
	private String downloadVideoInfoSql = "CREATE TABLE IF NOT EXISTS DOWNLOAD_VIDEO_INFO ( _id INTEGER PRIMARY KEY, datatype VARCHAR, userid NUMERIC, cwareid NUMERIC, videoid NUMERIC,"
			+ " downdate DATETIME, website VARCHAR, operdate DATETIME, latitude VARCHAR, appkey VARCHAR, deviceid NUMERIC)";
	private String userDoProblemInfoSql = "CREATE TABLE IF NOT EXISTS USER_DO_PROBLEM_INFO ( _id INTEGER PRIMARY KEY, datatype VARCHAR, userid NUMERIC, courseid NUMERIC, paperid NUMERIC,"
			+ " pointid NUMERIC, unitid NUMERIC, questionid NUMERIC, favid NUMERIC, examdate DATETIME, operdate DATETIME, website VARCHAR,"
			+ " latitude VARCHAR, appkey VARCHAR, deviceid NUMERIC)";
	private String userAnswerInfoSql = "CREATE TABLE IF NOT EXISTS USER_ANSWER_INFO ( _id INTEGER PRIMARY KEY, datatype VARCHAR, userid NUMERIC, contenttype VARCHAR, chapterid NUMERIC,"
			+ " pageid NUMERIC, themeid NUMERIC, sitecourseid NUMERIC, floor NUMERIC, operdate DATETIME, website VARCHAR, latitude VARCHAR,"
			+ " appkey VARCHAR, deviceid NUMERIC)";
	private String userBuyClassInfoSql = "CREATE TABLE IF NOT EXISTS USER_BUY_CLASS_INFO ( _id INTEGER PRIMARY KEY, datatype VARCHAR, userid NUMERIC, subjectid NUMERIC, courseid NUMERIC,"
			+ " paydate DATETIME, operdate DATETIME, website VARCHAR, latitude VARCHAR, appkey VARCHAR, deviceid NUMERIC)";
	private String userBuyBookInfoSql = "CREATE TABLE IF NOT EXISTS USER_BUY_BOOK_INFO ( _id INTEGER PRIMARY KEY, datatype VARCHAR, userid NUMERIC, bookid NUMERIC,"
			+ " paydate DATETIME, operdate DATETIME, website VARCHAR, latitude VARCHAR, appkey VARCHAR, deviceid NUMERIC)";

	/**
	 * Private, so instances come only from getDatabase; the null factory makes SQLite use its
	 * default cursor factory.
	 */
	private AnalysisDbHelper(Context context) {
		super(context, databaseName, null, databaseVersion);
	}

	/**
	 * Returns the shared writable connection, creating the helper on the first call and opening
	 * the database on the first call that finds none cached. getWritableDatabase may create the
	 * file and run onCreate before it returns; later calls only hand back the cached object.
	 */
	public static SQLiteDatabase getDatabase(Context context) {
		if (instance == null) {
			instance = new AnalysisDbHelper(context);
		}
		if (database == null) {
			database = instance.getWritableDatabase();
		}
		return database;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTables(db);
	}

	/**
	 * The empty body means that when databaseVersion rises, existing tables and rows stay as they
	 * are, and a table added to createTables is not created in a file that already exists.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * Runs the statements in a fixed order inside one try block. An SQLException from any of them
	 * is printed and skips every statement after it, so only the earlier tables exist. IF NOT
	 * EXISTS lets the method run again over existing tables without error.
	 */
	private void createTables(SQLiteDatabase db) {
		try {
			db.execSQL(appRuntimeInfoSql);
			db.execSQL(userRegisterInfoSql);
			db.execSQL(userLoginInfoSql);
			db.execSQL(preventUserInfoSql);
			db.execSQL(videoInfoSql);
			db.execSQL(videoPlayInfoSql);
			db.execSQL(noteInfoSql);
			db.execSQL(operatInfoSql);
			db.execSQL(deleteVideoInfoSql);
			db.execSQL(downloadVideoInfoSql);

			db.execSQL(userDoProblemInfoSql);
			db.execSQL(userAnswerInfoSql);
			db.execSQL(userBuyClassInfoSql);
			db.execSQL(userBuyBookInfoSql);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
