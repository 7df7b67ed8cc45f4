/*
 * Decodes standard Base64 and reads the bytes as UTF-8; malformed input makes Base64.decode throw
 * IllegalArgumentException.
 */
package com.obdera.frame.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * 网页传来的Base64文本（如注册页回传的密码、手机号）解码
 */
public class StringCodec {

	public static String decode(String text) {
		return new String(Base64.decode(text, Base64.DEFAULT), StandardCharsets.UTF_8);
	}
}
