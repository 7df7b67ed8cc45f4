/*
 * Static MD5 helpers that delegate to Md5Util. encryptToLength, digest and encode are aliases that
 * return exactly what encrypt returns for the same input, so switching between them changes no
 * hash.
 */
package com.obdera.frame.crypto;

import com.obdera.analysis.util.Md5Util;

/**
 * 签名用的散列：小写十六进制MD5
 */
public class EncryptUtils {

	public static String encrypt(String source) {
		return Md5Util.md5(source);
	}

	/**
	 * length为16时取32位结果中间的16位
	 */
	public static String encrypt(String source, int length) {
		return Md5Util.md5Sized(source, length);
	}

	public static String encryptToLength(String source, int length) {
		return encrypt(source, length);
	}

	public static String digest(String source) {
		return encrypt(source);
	}

	public static String encode(String source) {
		return encrypt(source);
	}
}
