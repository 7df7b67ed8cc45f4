/*
 * Null-or-empty and blank-string checks on plain strings.
 */
package com.obdera.analysis.util;

public class StringUtil {
	/**
	 * 判断一个字符串是否为空、空串或只含空白字符。
	 */
	public static boolean isBlank(String str) {
		if (str == null || "".equals(str))
			return true;
		for (int i = 0; i < str.length(); i++) {
			// Only space, tab, CR and LF count as blank, so a string holding a form feed is not
			// blank.
			if (str.charAt(i) != ' ' && str.charAt(i) != '\t'
					&& str.charAt(i) != '\r' && str.charAt(i) != '\n')
				return false;
		}
		return true;
	}
	/**
	 * 判断一个字符串是否既不为空也不是空串。
	 */
	public static boolean isNotEmpty(String str) {
		// Whitespace-only strings such as " " return true here, unlike isBlank.
		if (str == null || "".equals(str))
			return false;			
		return true;
	}
}
