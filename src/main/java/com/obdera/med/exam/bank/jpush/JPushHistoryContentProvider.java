/*
 * ContentProvider over a single push-history table opened through JPushDbHelper. Whatever the Uri,
 * every call reads or writes that same table. Inserts stamp a date and the package name, and
 * writes notify observers of the given Uri, so cursors from query refresh.
 */
package com.obdera.med.exam.bank.jpush;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.obdera.frame.jpush.ui.JPushDbHelper;
import com.obdera.med.exam.bank.BuildConfig;

/**
 * 推送历史(jpush.db 的 jpush_history 表)，写入后通知观察者
 */
public class JPushHistoryContentProvider extends ContentProvider {

	public static final Uri CONTENT_URI = Uri.parse(BuildConfig.JPUSH_HISTORY_URI);
	private static final String TABLE = "jpush_history";
	private static final int DB_VERSION = 1;
	private JPushDbHelper dbHelper;

	@Override
	public boolean onCreate() {
		dbHelper = new JPushDbHelper(getContext(), DB_VERSION);
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		Cursor cursor = dbHelper.getReadableDatabase().query(TABLE, projection, selection,
				selectionArgs, null, null, sortOrder);
		// Registers the cursor for this Uri, so a later notifyChange on it tells the cursor's
		// observers that the data changed.
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	/**
	 * 收到时间(date)和包名未给出时取当前值
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Only fills in the current time in milliseconds when the caller gave no date.
		if (!values.containsKey(JPushDbHelper.DATE)) {
			values.put(JPushDbHelper.DATE, System.currentTimeMillis());
		}
		// Always set, which replaces any package value the caller supplied.
		values.put(JPushDbHelper.PACKAGE, getContext().getPackageName());
		long id = dbHelper.getWritableDatabase().insert(TABLE, null, values);
		// Notifies even when the insert failed; SQLiteDatabase.insert returns -1 then, and -1 is
		// appended to the returned Uri.
		getContext().getContentResolver().notifyChange(uri, null);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return changed(uri, dbHelper.getWritableDatabase().update(TABLE, values, selection, selectionArgs));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return changed(uri, dbHelper.getWritableDatabase().delete(TABLE, selection, selectionArgs));
	}

	@Override
	public String getType(Uri uri) {
		// Always reports a directory type, whatever the Uri.
		return "vnd.android.cursor.dir/" + TABLE;
	}

	private int changed(Uri uri, int count) {
		// Observers are told only when at least one row changed, so a zero-row update or delete
		// stays silent.
		if (count > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return count;
	}
}
