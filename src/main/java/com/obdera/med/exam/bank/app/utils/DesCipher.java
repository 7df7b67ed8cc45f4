/*
 * Encrypts and decrypts strings with DES and writes the cipher bytes as lowercase hex. The
 * constructor registers CipherProvider, builds an 8-byte key from the given string, and
 * initialises one encrypt cipher and one decrypt cipher. Every later call reuses those two cipher
 * objects. The no-argument constructor passes a fixed key string to the main constructor.
 */
package com.obdera.med.exam.bank.app.utils;

import java.security.Key;
import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import com.obdera.med.exam.bank.app.prefs.CipherProvider;

public class DesCipher
{
  private static final String defaultKey = "DES_KEY_PLACEHOLDER";
  private Cipher encryptCipher = null;

  private Cipher decryptCipher = null;

  public static String bytesToHex(byte[] data) throws Exception {
    int temp;
    int len = data.length;
    StringBuffer sb = new StringBuffer(len * 2);
    for (int i = 0; i < len; ++i) {
      temp = data[i];
      // Maps the signed byte into the range 0 to 255, so -1 becomes 255 and is written as "ff".
      while (temp < 0)
        temp += 256;
      // Pads single-digit values with a leading zero, so 10 is written as "0a" and every byte
      // takes exactly two characters.
      if (temp < 16)
      {
        sb.append("0");
      }

      sb.append(Integer.toString(temp, 16));
    }
    return sb.toString();
  }

  public static byte[] hexToBytes(String str) throws Exception {
    byte[] data = str.getBytes();
    int len = data.length;
    byte[] s = new byte[len / 2];
    // Reads two characters per byte, so "ff" parses to 255 and the cast gives -1. An odd-length
    // string throws on its last pair, and non-hex text throws NumberFormatException.
    for (int i = 0; i < len; i += 2) {
      String temp = new String(data, i, 2);
      s[(i / 2)] = ((byte)Integer.parseInt(temp, 16));
    }
    return s;
  }

  public DesCipher(String str)
    throws Exception
  {
    // Security.addProvider returns -1 without adding anything when a provider of the same name is
    // already installed, so creating more instances does not duplicate it.
    Security.addProvider(new CipherProvider());
    Key key = buildKey(str.getBytes());

    this.encryptCipher = Cipher.getInstance("DES");
    // Modes 1 and 2 are Cipher.ENCRYPT_MODE and Cipher.DECRYPT_MODE, and both are bound to the
    // same key.
    this.encryptCipher.init(1, key);

    this.decryptCipher = Cipher.getInstance("DES");
    this.decryptCipher.init(2, key);
  }

  public DesCipher() throws Exception {
    this("DES_KEY_PLACEHOLDER");
  }

  public byte[] encryptBytes(byte[] data) throws Exception {
    return this.encryptCipher.doFinal(data);
  }

  public String encryptString(String str) throws Exception {
    return bytesToHex(encryptBytes(str.getBytes()));
  }

  public byte[] decryptBytes(byte[] data)
    throws Exception
  {
    return this.decryptCipher.doFinal(data);
  }

  public String decryptString(String str) throws Exception {
    return new String(decryptBytes(hexToBytes(str)));
  }

  private Key buildKey(byte[] raw) throws Exception {
    byte[] chaw = new byte[8];

    // Copies at most 8 key bytes. Longer keys are truncated, and shorter ones keep zero bytes in
    // the rest, so a 5-byte key ends with 3 zeros.
    for (int i = 0; (i < raw.length) && (i < chaw.length); ++i) {
      chaw[i] = raw[i];
    }

    return new SecretKeySpec(chaw, "DES");
  }
}
