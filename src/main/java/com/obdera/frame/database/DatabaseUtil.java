/*
 * Wraps the SQLiteDatabase that DbHelper provides in insert, delete, update, query, exec and
 * transaction calls that never throw: each failure is logged and becomes a neutral result (0, an
 * empty cursor, false or nothing). Every method asks getDatabase afresh, so DbHelper may reopen or
 * move the database between calls. Write methods give up when the database is missing or
 * read-only, while query only needs it to exist. Any caught error goes through logError, which
 * calls DbHelper.disable on read-only errors, so the next getDatabase skips external storage and
 * opens the private copy.
 */
package com.obdera.frame.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.obdera.frame.logging.Logger2;

/*********************************************************
 * 数据库操作工具类：增、删、改、查、执行sql及事务，出现只读数据库异常时禁用数据库。
 *********************************************************/
public final class DatabaseUtil {

	/**
	 * Log tag used by logError.
	 */
	private static String TAG = "DatabaseUtil";

	/**
	 * Single-column schema of the empty MatrixCursor that query returns on failure. Because it is
	 * public and mutable, changing it changes the shape of that fallback cursor.
	 */
	public String[] columns = new String[] { "default" };

	private static DatabaseUtil instance;

	private DatabaseUtil() {
	}

	/**
	 * Lazily creates the shared instance. It is synchronized, so concurrent first calls get the
	 * same object.
	 */
	public synchronized static DatabaseUtil getInstance() {
		if (instance == null) {
			instance = new DatabaseUtil();
		}
		return instance;
	}

	/**
	 * Delegates on every call rather than caching, because DbHelper may close, reopen or switch
	 * the file. The result can be null.
	 */
	public SQLiteDatabase getDatabase() {
		return DbHelper.getInstance().getDatabase();
	}

	/**
	 * 数据删除
	 * 
	 * @param table
	 * @return
	 * 
	 * 
	 */
	public int delete(String table, String whereClause, String[] whereArgs) {
		SQLiteDatabase database = getDatabase();
		// 只读或不存在
		if (database == null || database.isReadOnly()) {
			// A missing or read-only database gives the same 0 as "no rows matched", so callers
			// cannot tell the two apart.
			return 0;
		}
		try {
			return database.delete(table, whereClause, whereArgs);
		} catch (SQLiteException e) {
			logError(e.toString());
			e.printStackTrace();
		} catch (IllegalStateException e) {
			logError(e.toString());
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			logError(e.toString());
			e.printStackTrace();
		} catch (Exception e) {
			logError(e.toString());
			e.printStackTrace();
		}
		// Reached only after one of the catches above.
		return 0;
	}

	/**
	 * 记录日志
	 * 
	 * @param msg
	 */
	private void logError(String msg) {
		Logger2.warn(TAG, msg);
		// Matches on the exception's toString(), which starts with the class name and then the
		// message. For example, a SQLiteReadOnlyDatabaseException with the message "attempt to
		// write a readonly database" hits the first test. Disabling closes the connection and pins
		// later opens to the private directory. Any other error is only logged.
		if (msg.contains("SQLiteReadOnlyDatabaseException")) {
			DbHelper.getInstance().disable();
		} else if (msg.contains("attempt to write a readonly database")) {
			DbHelper.getInstance().disable();
		}
	}

	/**
	 * 数据插入
	 * 
	 * @param table
	 * @param nullColumnHack
	 * @param cv
	 * @return
	 */
	public long insert(String table, String nullColumnHack, ContentValues cv) {
		SQLiteDatabase database = getDatabase();
		// 只读或不存在
		if (database == null || database.isReadOnly()) {
			// 0 here means nothing was attempted. A failed insert that SQLite reports itself comes
			// back from the call below as -1, otherwise as the new row ID.
			return 0;
		}
		try {
			return database.insert(table, nullColumnHack, cv);
		} catch (SQLiteException e) {
			logError(e.toString());
			e.printStackTrace();
		} catch (IllegalStateException e) {
			logError(e.toString());
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			logError(e.toString());
			e.printStackTrace();
		} catch (Exception e) {
			logError(e.toString());
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * 数据更新：
	 * 
	 * @param table
	 * @param cv
	 * @param whereClause
	 * @param whereArgs
	 * @return 受影响的行数；ContentValues是一个Key-Value的数据结构，whereClause和
	 *         whereArgs是选择条件
	 */
	public int update(String table, ContentValues cv, String whereClause,
			String[] whereArgs) {
		SQLiteDatabase database = getDatabase();
		// 只读或不存在
		if (database == null || database.isReadOnly()) {
			return 0;
		}
		try {
			// Returns the number of rows changed.
			return database.update(table, cv, whereClause, whereArgs);
		} catch (SQLiteException e) {
			logError(e.toString());
			e.printStackTrace();
		} catch (IllegalStateException e) {
			logError(e.toString());
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			logError(e.toString());
			e.printStackTrace();
		} catch (Exception e) {
			logError(e.toString());
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * 直接采用sql执行查询,如果出现意外返回empty的cursor
	 * 
	 */
	public Cursor query(String sql, String[] args) {
		SQLiteDatabase database = getDatabase();
		// 不存在
		if (database == null) {
			// 获取空数据
			return new MatrixCursor(columns);
		}
		try {
			// The caller owns the returned cursor and must close it. On failure the fallback
			// MatrixCursor has zero rows and only the columns in the field.
			return database.rawQuery(sql, args);
		} catch (SQLiteException e) {
			logError(e.toString());
			e.printStackTrace();
		} catch (IllegalStateException e) {
			logError(e.toString());
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			logError(e.toString());
			e.printStackTrace();
		} catch (Exception e) {
			logError(e.toString());
			e.printStackTrace();
		}
		// 获取空数据
		return new MatrixCursor(columns);
	}

	/**
	 * 执行sql,不返回结果
	 * 
	 * @param sql
	 * @param whereArgs
	 */
	public void execSql(String sql, Object[] whereArgs) {
		// Errors are only logged, so the caller never learns of a failure. execSqlChecked reports
		// it instead.
		SQLiteDatabase database = getDatabase();
		// 只读或不存在
		if (database == null || database.isReadOnly()) {
			return;
		}
		try {
			database.execSQL(sql, whereArgs);
		} catch (SQLiteException e) {
			logError(e.toString());
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			logError(e.toString());
			e.printStackTrace();
		} catch (IllegalStateException e) {
			logError(e.toString());
			e.printStackTrace();
		} catch (Exception e) {
			logError(e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * 执行sql,不返回结果
	 * 
	 * @param sql
	 */
	public void execSql(String sql) {
		SQLiteDatabase database = getDatabase();
		// 只读或不存在
		if (database == null || database.isReadOnly()) {
			return;
		}
		try {
			// This overload has no IllegalArgumentException branch, but the generic Exception
			// catch still handles it.
			database.execSQL(sql);
		} catch (SQLiteException e) {
			logError(e.toString());
			e.printStackTrace();
		} catch (IllegalStateException e) {
			logError(e.toString());
			e.printStackTrace();
		} catch (Exception e) {
			logError(e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Has no read-only check. Callers pair it with setTransactionSuccessful and endTransaction,
	 * and all three reach the same transaction only if DbHelper keeps the same open instance
	 * between the calls.
	 */
	public void beginTransaction() {
		SQLiteDatabase database = getDatabase();
		if (database == null) {
			return;
		}
		try {
			database.beginTransaction();
		} catch (IllegalStateException e) {
			logError(e.toString());
			e.printStackTrace();
		} catch (SQLiteException e) {
			logError(e.toString());
			e.printStackTrace();
		} catch (Exception e) {
			logError(e.toString());
			e.printStackTrace();
		}
	}

	public void endTransaction() {
		SQLiteDatabase database = getDatabase();
		if (database == null) {
			return;
		}
		try {
			database.endTransaction();
		} catch (IllegalStateException e) {
			logError(e.toString());
			e.printStackTrace();
		} catch (SQLiteException e) {
			logError(e.toString());
			e.printStackTrace();
		} catch (Exception e) {
			logError(e.toString());
			e.printStackTrace();
		}
	}

	public void setTransactionSuccessful() {
		SQLiteDatabase database = getDatabase();
		if (database == null) {
			return;
		}
		try {
			// SQLiteDatabase throws IllegalStateException here when no transaction is active or it
			// is already marked. The exception is caught and only logged.
			database.setTransactionSuccessful();
		} catch (IllegalStateException e) {
			logError(e.toString());
			e.printStackTrace();
		} catch (SQLiteException e) {
			logError(e.toString());
			e.printStackTrace();
		} catch (Exception e) {
			logError(e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Drops the singleton, so the next getInstance builds a new one. The database connection is
	 * left alone.
	 */
	public static void closeInstance() {
		if (instance != null) {
			instance.clearInstance();
		}
	}

	public void clearInstance() {
		instance = null;
	}

	/**
	 * 执行sql,返回执行结果
	 * 
	 * @param sql
	 * @param whereArgs
	 * @return 执行出错时返回false,否则返回true
	 */
	public boolean execSqlChecked(String sql, Object[] whereArgs) {
		// Starts true, and each catch below flips it to false. So true means execSQL returned
		// normally.
		boolean flag = true;
		SQLiteDatabase database = getDatabase();
		// 只读或不存在
		if (database == null || database.isReadOnly()) {
			// Returns false when the database is missing or read-only, since the statement cannot
			// run.
			return false;
		}
		try {
			database.execSQL(sql, whereArgs);
		} catch (SQLiteException e) {
			logError(e.toString());
			e.printStackTrace();
			flag = false;
		} catch (IllegalArgumentException e) {
			logError(e.toString());
			e.printStackTrace();
			flag = false;
		} catch (IllegalStateException e) {
			logError(e.toString());
			e.printStackTrace();
			flag = false;
		} catch (Exception e) {
			logError(e.toString());
			e.printStackTrace();
			flag = false;
		}
		return flag;
	}

	/**
	 * 执行sql,返回执行结果
	 * 
	 * @param sql
	 * @return 执行出错时返回false,否则返回true
	 */
	public boolean execSqlChecked(String sql) {
		boolean flag = true;
		SQLiteDatabase database = getDatabase();
		// 只读或不存在
		if (database == null || database.isReadOnly()) {
			// Mirrors the other overload: false without running anything when the database is
			// missing or read-only.
			return false;
		}
		try {
			database.execSQL(sql);
		} catch (SQLiteException e) {
			logError(e.toString());
			e.printStackTrace();
			flag = false;
		} catch (IllegalStateException e) {
			logError(e.toString());
			e.printStackTrace();
			flag = false;
		} catch (Exception e) {
			logError(e.toString());
			e.printStackTrace();
			flag = false;
		}
		return flag;
	}
}
