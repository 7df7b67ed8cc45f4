/*
 * Opens the SQLite file jpush.db and defines the one table, jpush_history, that stores push
 * messages. The public column-name constants are the same names the create statement uses, so
 * callers can build queries and content values against them. The schema version comes from the
 * caller, and any upgrade drops the table and recreates it empty.
 */
package com.obdera.frame.jpush.ui;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 消息列表数据库
 * 
 * 
 */
public class JPushDbHelper extends SQLiteOpenHelper {

	public static final String ID = "_id";
	public static final String ACTION = "action";
	public static final String DATA = "data";
	public static final String URL = "url";
	public static final String PUSH_ID = "pushID";
	public static final String PUSH_DATE = "pushDate";
	public static final String PUSH_CATEGORY = "pushCategory";
	public static final String CATEGORY_NAME = "categoryName";
	public static final String PUSH_STYLE = "pushStyle";
	public static final String PUBLISHER = "publisher";
	public static final String MESSAGE = "message";
	public static final String TITLE = "title";
	public static final String DATE = "date";
	public static final String UID = "uid";
	public static final String PACKAGE = "package";
	public static final String STATE = "state";
	public static final String MSG_ID = "msg_id";
	private static final String DB_NAME = "jpush.db";

	/**
	 * The version goes straight to SQLiteOpenHelper, which calls onUpgrade when it is higher than
	 * the stored one, so raising it wipes all saved history.
	 */
	public JPushDbHelper(Context context, int version) {
		super(context, DB_NAME, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// _id is an INTEGER PRIMARY KEY, so SQLite fills it with the rowid when an insert leaves
		// it out; the bit and long types are accepted by SQLite's type affinity rules.
		db.execSQL(new StringBuilder()
				.append("create table jpush_history (")
				.append(ID).append(" INTEGER PRIMARY KEY,")
				.append(PACKAGE).append(" TEXT,")
				.append(STATE).append(" bit,")
				.append(ACTION).append(" text,").append(DATA)
				.append(" text,").append(TITLE).append(" text,")
				.append(MESSAGE).append(" text,").append(UID)
				.append(" text,").append(URL).append(" text,")
				.append(PUSH_ID).append(" text,").append(PUSH_CATEGORY)
				.append(" text,").append(PUSH_DATE).append(" text,")
				.append(CATEGORY_NAME).append(" text,")
				.append(PUSH_STYLE).append(" text,").append(PUBLISHER).append(" text,")
				.append(MSG_ID).append(" text,")
				.append(DATE).append(" long)").toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The drop must come first because the create statement has no IF NOT EXISTS; every stored
		// row is lost on any upgrade.
		db.execSQL("DROP TABLE IF EXISTS jpush_history");
		onCreate(db);
	}
}
