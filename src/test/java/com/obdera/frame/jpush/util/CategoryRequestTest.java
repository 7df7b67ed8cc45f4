/*
 * Fetches push categories and styles twice through CategoryRequest on the app's request queue and
 * saves each answer with PushDbWriter. It then checks that each table holds each name once, in
 * insertion order, so the second save of the same rows added nothing.
 */
package com.obdera.frame.jpush.util;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import com.obdera.med.exam.bank.AppStart;
import com.obdera.frame.Await;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.database.DatabaseUtil;
import com.obdera.frame.jpush.model.CategoryResult;
import com.obdera.frame.jpush.model.PushCategory;
import com.obdera.frame.jpush.model.PushStyle;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.obdera.med.exam.bank.AppTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(AppTestRunner.class)
public class CategoryRequestTest {

	/**
	 * Collects the first column of every row of the query as strings, in cursor order, and closes
	 * the cursor after reading.
	 */
	private static List<String> column(String sql) {
		List<String> values = new ArrayList<String>();
		Cursor cursor = DatabaseUtil.getInstance().getDatabase().rawQuery(sql, null);
		while (cursor.moveToNext()) {
			values.add(cursor.getString(0));
		}
		cursor.close();
		return values;
	}

	/** The server's categories and styles are fetched and saved into their tables; saving again adds no rows. */
	@Test
	public void categoriesAndStylesAreFetchedAndSavedOnce() {
		// The last test's database singletons are dropped here, so the tables read below belong to
		// this test's database.
		AppStart.newProcess();
		Await.server();
		final List<CategoryResult> results = new ArrayList<CategoryResult>();
		for (int i = 0; i < 2; i++) {
			BaseApplication.getInstance().addToRequestQueue(new CategoryRequest(RuntimeEnvironment.getApplication(),
					null, result -> {
						for (PushCategory category : result.getCategories()) {
							PushDbWriter.saveCategory(category);
						}
						for (PushStyle style : result.getStyles()) {
							PushDbWriter.saveStyle(style);
						}
						results.add(result);
					}));
			// The count is copied to a final local for the lambda. Waiting after each request
			// keeps the two fetches in turn, so the second save runs over rows the first already
			// wrote.
			final int answers = i + 1;
			Await.until("the categories", () -> results.size() == answers);
		}
		assertEquals(1, results.get(1).getCode());
		// Rowid order is insertion order. Three categories and two styles after two full saves
		// mean the repeat added no duplicate rows.
		assertEquals("[考试通知, 学习资料, 版本更新]", column("select categoryName from jpush_catefory order by rowid").toString());
		assertEquals("[普通, 热门]", column("select styleName from jpush_style order by rowid").toString());
	}
}
