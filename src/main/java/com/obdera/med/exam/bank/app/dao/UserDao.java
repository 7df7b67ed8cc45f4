/*
 * Manages locally stored accounts in the USER table: lookups, listing, insert, delete, field
 * updates and re-encryption of stored passwords. Every method uses one SQLiteDatabase field and
 * fetches it again from DbHelper whenever it is found closed. Reads map columns into LoginRecord
 * objects and return null, an empty string or false when the query fails or finds nothing; writes
 * print and swallow SQL errors. The latest user is chosen by sorting on LastLoginTime.
 */
package com.obdera.med.exam.bank.app.dao;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDiskIOException;

import com.obdera.frame.crypto.CryptoUtil;
import com.obdera.frame.database.DbHelper;
import com.obdera.frame.device.StringUtils;
import com.obdera.med.exam.bank.app.entity.LoginRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户表Dao
 * 
 */
public class UserDao {

	/**
	 * Taken once per UserDao object; each method checks isOpen first and replaces it if it was
	 * closed.
	 */
	private SQLiteDatabase database = DbHelper.getInstance().getDatabase();

	public LoginRecord findUserById(String _id) {
		LoginRecord user = null;
		// A null or empty id returns null without touching the database.
		if (!StringUtils.isNotEmpty(_id)) {
			return user;
		}
		Cursor cursor = null;
		try {
			if (!database.isOpen())
				database = DbHelper.getInstance().getDatabase();
			cursor = database.rawQuery("select _id,UserName,UserPsw,ImgUrl from USER where _id = ?",
					new String[] { _id });
		} catch (Exception e) {
			e.printStackTrace();
			return user;
		}
		// Columns are read by position in select-list order (0 _id, 1 UserName, 2 UserPsw, 3
		// ImgUrl); only the first matching row is used.
		if (cursor.getCount() > 0 && cursor.moveToFirst()) {
			user = new LoginRecord();
			user.setUserId(cursor.getString(0));
			user.setUserName(cursor.getString(1));
			user.setPassword(cursor.getString(2));
			user.setImgUrl(cursor.getString(3));
		}
		cursor.close();
		return user;
	}

	public String[] getUserIds() {
		String[] ids = null;
		Cursor cursor = null;
		try {
			if (!database.isOpen())
				database = DbHelper.getInstance().getDatabase();
			cursor = database.rawQuery("select _id,UserName,UserPsw from USER", null);
		} catch (Exception e) {
			e.printStackTrace();
			return ids;
		}

		int length = cursor.getCount();
		if (length > 0 && cursor.moveToFirst()) {
			// The array is sized from the row count, one slot per row; with no users null is
			// returned, not an empty array.
			ids = new String[length];
			int index = 0;
			do {
				// Column 0 is _id, so this fills the array with the user ids.
				ids[index] = cursor.getString(0);
				index++;
			} while (cursor.moveToNext());
		}
		cursor.close();
		return ids;
	}

	public List<LoginRecord> getAllUsers() {
		List<LoginRecord> users = null;
		Cursor cursor = null;
		try {
			if (!database.isOpen())
				database = DbHelper.getInstance().getDatabase();
			cursor = database.rawQuery("select _id,UserName,UserPsw,ImgUrl from USER", null);
		} catch (Exception e) {
			e.printStackTrace();
			return users;
		}

		if (cursor.getCount() > 0 && cursor.moveToFirst()) {
			users = new ArrayList<LoginRecord>();
			do {
				LoginRecord user = new LoginRecord();
				user.setUserId(cursor.getString(0));
				user.setUserName(cursor.getString(1));
				user.setPassword(cursor.getString(2));
				user.setImgUrl(cursor.getString(3));
				users.add(user);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return users;
	}

	/**
	 * Returns the UserPsw of the first user with that name, or an empty string when there is none
	 * or the query fails.
	 */
	public String getPasswordByName(String name) {
		String psw = "";
		Cursor cursor = null;
		try {
			if (!database.isOpen())
				database = DbHelper.getInstance().getDatabase();
			cursor = database.rawQuery("select _id,UserPsw from USER where UserName = ?", new String[] { name });
		} catch (Exception e) {
			e.printStackTrace();
			return psw;
		}

		if (cursor.getCount() > 0 && cursor.moveToFirst()) {
			psw = cursor.getString(1);
		}
		cursor.close();
		return psw;
	}

	public LoginRecord getLastLoginUser() {
		LoginRecord record = null;
		Cursor cursor = null;
		try {
			if (!database.isOpen())
				database = DbHelper.getInstance().getDatabase();
			// Sorting by LastLoginTime descending with limit 1 picks the row holding the largest
			// stored time value.
			cursor = database
					.rawQuery("select _id,UserName,UserPsw,ImgUrl from USER order by LastLoginTime desc limit 1", null);
		} catch (Exception e) {
			e.printStackTrace();
			return record;
		}

		if (cursor.getCount() > 0 && cursor.moveToFirst()) {
			record = new LoginRecord();
			record.setUserId(cursor.getString(0));
			record.setUserName(cursor.getString(1));
			record.setPassword(cursor.getString(2));
			record.setImgUrl(cursor.getString(3));
		}
		cursor.close();
		return record;
	}

	public boolean deleteUser(String userId) throws Exception {
		boolean result = false;
		String[] ids = new String[] { userId };
		try {
			if (!database.isOpen())
				database = DbHelper.getInstance().getDatabase();
			// Zero deleted rows gives false; an exception is printed and also returns false.
			if (database.delete("User", "_id= ?", ids) == 0) {
				return result;
			}

		} catch (Exception e) {
			e.printStackTrace();
			return result;
		}
		// result is still false here, so this returns true, meaning at least one row was deleted;
		// SQLite treats the table name User and USER as the same.
		return !result;

	}

	public boolean userExists(String _id) {
		boolean result = false;
		// A null id is bound as an empty string; any query error leaves the result false.
		String[] ids = { _id == null ? "" : _id };
		try {
			if (!database.isOpen())
				database = DbHelper.getInstance().getDatabase();
			Cursor c = database.rawQuery("select _id from USER where _id = ?", ids);
			if (c != null && c.getCount() > 0) {
				result = true;
			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	public boolean hasPassword(String _id) throws Exception {
		boolean result = true;
		String[] ids = { _id };
		Cursor c = null;
		try {
			if (!database.isOpen())
				database = DbHelper.getInstance().getDatabase();
			c = database.rawQuery("select _id,UserPsw from USER where _id = ?", ids);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		// False when the user has no row or its UserPsw is the empty string; a NULL UserPsw does
		// not equal "" and so counts as having a password.
		if (c.getCount() <= 0 || !c.moveToFirst() || "".equals(c.getString(c.getColumnIndex("UserPsw")))) {
			result = false;
		}
		c.close();
		return result;
	}

	public void insertUser(String userId, String name, String psw, String imgUrl) {
		try {
			if (!database.isOpen())
				database = DbHelper.getInstance().getDatabase();
			// A plain insert: if it fails, for example on a constraint, the error is printed and
			// nothing is written.
			database.execSQL("insert into USER(_id,UserName,UserPsw,ImgUrl)  values (?,?,?,?)", new String[] {
					userId, name, psw, imgUrl });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void updatePassword(String _id, String psw) {
		try {
			if (!database.isOpen())
				database = DbHelper.getInstance().getDatabase();
			database.execSQL("update USER set UserPsw =? where _id = ?", new String[] { psw, _id });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void updateImgUrl(String _id, String imgUrl) {
		try {
			if (!database.isOpen())
				database = DbHelper.getInstance().getDatabase();
			database.execSQL("update USER set ImgUrl =? where _id = ?", new String[] { imgUrl, _id });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void updateLastLoginTime(String _id, String time) {
		try {
			if (!database.isOpen())
				database = DbHelper.getInstance().getDatabase();
			database.execSQL("update USER set LastLoginTime = ? where _id = ?", new String[] { time, _id });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Encrypts each stored password with CryptoUtil and the given secret and writes it back; if
	 * the first query fails the method returns with no changes.
	 */
	public void reEncryptPasswords(String secret) throws SQLiteDiskIOException, SQLException, Exception {
		Cursor c = null;
		try {
			if (!database.isOpen())
				database = DbHelper.getInstance().getDatabase();
			c = database.rawQuery("select _id,UserPsw from USER", null);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		// 全部更新在一个事务中：中途失败时异常抛给调用者，已改的密码一并回滚
		database.beginTransaction();
		try {
			if (c.getCount() > 0 && c.moveToFirst()) {
				do {
					// _id is read as an int and turned back into a string, so the update binds its
					// numeric form.
					String _id = String.valueOf(c.getInt(c.getColumnIndex("_id")));
					String psw = c.getString(c.getColumnIndex("UserPsw"));
					// hasPassword runs its own query per row, so users whose stored password is
					// the empty string are skipped.
					if (hasPassword(_id)) {
						database.execSQL("update USER set UserPsw =? where _id = ?", new String[] { CryptoUtil.encrypt(secret, psw), _id });
					}

				} while (c.moveToNext());
			}
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
			// The cursor is closed only after the transaction ends, whether it committed or rolled
			// back.
			c.close();
		}
	}

	public String getLastLoginUserId() {
		Cursor c = null;
		String userId = null;
		try {
			if (!database.isOpen())
				database = DbHelper.getInstance().getDatabase();
			c = database.rawQuery("select _id from USER order by LastLoginTime desc limit 1", null);
		} catch (Exception e) {
			e.printStackTrace();
			return userId;
		}
		// Returns the _id of the row with the largest LastLoginTime, or null when the table is
		// empty or the query fails.
		if (c.moveToFirst()) {
			int i = c.getCount();
			if (i > 0)
				userId = c.getString(c.getColumnIndex("_id"));
		}
		c.close();
		return userId;
	}

}
