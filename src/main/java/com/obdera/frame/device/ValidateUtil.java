package com.obdera.frame.device;

/**
 * 输入校验
 */
public class ValidateUtil {

	/**
	 * 非空且不超过maxLength个字符
	 */
	public static boolean isValid(String text, int maxLength) {
		// Length counts chars, so maxLength 10 accepts a ten-char text and rejects one of eleven.
		return StringUtils.isNotEmpty(text) && text.length() <= maxLength;
	}
}
