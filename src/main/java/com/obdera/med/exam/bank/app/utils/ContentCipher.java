/*
 * Encrypts and decrypts strings with DES, keyed by the bytes of a caller-supplied key string.
 * encrypt runs the DES step and then turns the cipher bytes into text with TextCodec's encoder;
 * decrypt decodes the text with TextCodec's decoder and then runs the DES step, so a string must
 * go through both halves in reverse order. When StringUtils.isEmpty reports the input empty, both
 * methods return an empty string and never read the key.
 */
package com.obdera.med.exam.bank.app.utils;

import java.io.IOException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import com.obdera.frame.device.StringUtils;

public class ContentCipher
{
  private static final String ALGORITHM = "DES";

  public static String encrypt(String str, String Key)
    throws Exception
  {
    String ret;
    if (StringUtils.isEmpty(str)) {
      ret = "";
    } else {
      // Uses the platform default charset here, and decrypt rebuilds the string with the same
      // default, so a round trip depends on both sides sharing that charset.
      byte[] buf = desEncrypt(str.getBytes(), Key.getBytes());
      ret = new TextCodec.TextEncoder().encode(buf);
    }
    return ret;
  }

  public static String decrypt(String str, String Key) throws IOException, Exception
  {
    String ret;
    if (StringUtils.isEmpty(str))
      ret = "";
    else {
      byte[] buf = desDecrypt(new TextCodec.TextDecoder().decode(str), Key.getBytes());
      ret = new String(buf);
    }
    return ret;
  }

  private static byte[] desEncrypt(byte[] clear, byte[] rawKeyData) throws Exception
  {
    SecureRandom sr = new SecureRandom();
    // DESKeySpec reads only the first 8 key bytes and throws InvalidKeyException when fewer than 8
    // are given.
    DESKeySpec dks = new DESKeySpec(rawKeyData);
    SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
    SecretKey key = keyFactory.generateSecret(dks);

    Cipher cipher = Cipher.getInstance("DES");
    // Mode 1 is Cipher.ENCRYPT_MODE, and plain "DES" leaves the block mode and padding to the
    // provider's default.
    cipher.init(1, key, sr);
    byte[] encryptedData = cipher.doFinal(clear);
    return encryptedData;
  }

  private static byte[] desDecrypt(byte[] raw, byte[] rawKeyData) throws Exception
  {
    SecureRandom sr = new SecureRandom();
    DESKeySpec dks = new DESKeySpec(rawKeyData);
    SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
    SecretKey key = keyFactory.generateSecret(dks);

    Cipher cipher = Cipher.getInstance("DES");
    // Mode 2 is Cipher.DECRYPT_MODE, and it needs the same key bytes that were used to encrypt.
    cipher.init(2, key, sr);
    byte[] encryptedData = cipher.doFinal(raw);
    return encryptedData;
  }
}
