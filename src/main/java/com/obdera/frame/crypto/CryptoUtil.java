/*
 * Builds a new DesCipher from the key on every call and delegates to it; any cipher failure
 * propagates to the caller as Exception.
 */
package com.obdera.frame.crypto;

import com.obdera.med.exam.bank.app.utils.DesCipher;

/**
 * 本地保存的密码的加解密: 以key的前8字节为密钥的DES, 结果为十六进制文本
 */
public class CryptoUtil {

	public static String encrypt(String key, String text) throws Exception {
		return new DesCipher(key).encryptString(text);
	}

	public static String decrypt(String key, String text) throws Exception {
		return new DesCipher(key).decryptString(text);
	}
}
