package com.obdera.frame.account;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.obdera.med.exam.bank.AppTestRunner;

@RunWith(AppTestRunner.class)
public class SignStorageTest {

	private static final long DAY = 24 * 60 * 60 * 1000L;

	/** The refresh stamp of the majors (7 days): due when never fetched and once the days are over, not before. */
	@Test
	public void refreshIsDueOnlyAfterItsDaysRunOut() {
		String key = "/newApi/qzbank/version2.0/getMajorAndSubject.shtm";
		// A key that was never saved is always due.
		assertTrue(SignStorage.check(7, key));
		SignStorage.save(key);
		assertFalse(SignStorage.check(7, key));
		// One minute short of 7 days is not yet due. Exactly 7 days back is due, so the boundary
		// counts as run out.
		PreferenceHelper.getInstance().putLong(key, System.currentTimeMillis() - 7 * DAY + 60000);
		assertFalse(SignStorage.check(7, key));
		PreferenceHelper.getInstance().putLong(key, System.currentTimeMillis() - 7 * DAY);
		assertTrue(SignStorage.check(7, key));
		// another key keeps its own stamp
		assertTrue(SignStorage.check(1, "/newApi/qzbank/version2.0/getPointList.shtm1001100001"));
	}
}
