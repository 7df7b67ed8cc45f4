/*
 * Opens the app's bundled database through DbOpenHelper and checks that four expected tables
 * exist. It then checks that reopening after a close leaves the file and its folder readable by
 * the owner alone. UserDao must store a password encrypted and decrypt it back with the package
 * key, and must report the user with the latest login time.
 */
package com.obdera.med.exam.bank.app.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.obdera.med.exam.bank.AppStart;
import com.obdera.frame.Await;
import com.obdera.frame.crypto.CryptoUtil;
import com.obdera.frame.database.DbHelper;
import com.obdera.med.exam.bank.app.prefs.AppConstants;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.obdera.med.exam.bank.AppTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class UserDaoTest {

	/** The shipped chinaacc.db is opened; a user's password is stored encrypted and read back. */
	@Test
	public void shippedDatabaseKeepsUsersWithEncryptedPasswords() throws Exception {
		AppStart.newProcess();
		new DbOpenHelper(RuntimeEnvironment.getApplication()).execute();
		Cursor tables = DbHelper.getInstance().getDatabase()
				.rawQuery("select name from sqlite_master where name in ('USER','qz_major','qz_chapter','info_of_honor')", null);
		// The query matches by name, so 4 rows means every listed table is present.
		assertEquals(4, tables.getCount());
		tables.close();
		// reopened for writing after a close, the private database and its folder stay the app's alone
		File db = new File(DbHelper.getInstance().getDatabase().getPath());
		DbHelper.getInstance().getDatabase().close();
		// Reopened after the close, so the permissions checked are those the reopen leaves on the
		// file and folder.
		DbHelper.getInstance().getDatabase();
		Await.until("the database and its folder kept private", () -> ownerOnly(db) && ownerOnly(db.getParentFile()));

		UserDao dao = new UserDao();
		dao.insertUser("100001", "student01", CryptoUtil.encrypt(AppConstants.currentPackage, "abc123"), "");
		dao.insertUser("100002", "student02", CryptoUtil.encrypt(AppConstants.currentPackage, "abc456"), "");
		// The second user gets the later login time, so the last-login lookups must return 100002
		// and student02.
		dao.updateLastLoginTime("100001", "2026-01-01 08:00:00");
		dao.updateLastLoginTime("100002", "2026-01-02 08:00:00");

		String stored = dao.getPasswordByName("student01");
		assertNotEquals("abc123", stored);
		assertEquals("abc123", CryptoUtil.decrypt(AppConstants.currentPackage, stored));
		assertEquals("100002", dao.getLastLoginUserId());
		assertEquals("student02", dao.getLastLoginUser().getUserName());
		assertTrue(dao.hasPassword("100001"));
	}

	private static boolean ownerOnly(File file) {
		try {
			// A string such as "rw-------" ends with six dashes only when group and others have no
			// access. "rw-r-----" ends with "r-----" and fails.
			return PosixFilePermissions.toString(Files.getPosixFilePermissions(file.toPath())).endsWith("------");
		} catch (IOException e) {
			// Rethrown unchecked so ownerOnly declares no checked exception.
			throw new UncheckedIOException(e);
		}
	}
}
