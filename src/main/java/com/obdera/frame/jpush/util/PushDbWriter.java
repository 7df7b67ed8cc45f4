/*
 * Stores push category and style names in the local database, inserting a name only when no row
 * with that name already exists.
 */
package com.obdera.frame.jpush.util;

import android.content.ContentValues;

import com.obdera.frame.database.DatabaseUtil;
import com.obdera.frame.jpush.model.PushCategory;
import com.obdera.frame.jpush.model.PushStyle;

public class PushDbWriter {

	/**
	 * 保存类别
	 */
	public static void saveCategory(PushCategory category) {
		ContentValues cv = new ContentValues();
		cv.put("categoryName", category.getCategoryName());
		// Update-then-insert: the update writes the same name back to any matching rows, so it
		// changes nothing but reports whether the name exists. A count of zero triggers the
		// insert.
		int count = DatabaseUtil.getInstance().update("jpush_catefory", cv,
				"categoryName=?", new String[] { category.getCategoryName() });
		if (count <= 0) {
			DatabaseUtil.getInstance().insert("jpush_catefory", null, cv);
		}
	}

	/**
	 * 保存类型
	 */
	public static void saveStyle(PushStyle style) {
		ContentValues cv = new ContentValues();
		cv.put("styleName", style.getStyleName());
		// The same update-then-insert pattern is applied to style names.
		int count = DatabaseUtil.getInstance().update("jpush_style", cv, "styleName=?",
				new String[] { style.getStyleName() });
		if (count <= 0) {
			DatabaseUtil.getInstance().insert("jpush_style", null, cv);
		}
	}

}
