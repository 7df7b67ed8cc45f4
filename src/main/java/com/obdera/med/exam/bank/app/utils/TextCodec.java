/*
 * Pairs a Base64 encoder that turns bytes into text with a decoder that turns that text back into
 * bytes.
 */
package com.obdera.med.exam.bank.app.utils;

import java.io.IOException;
import java.util.Base64;

/**
 * Base64文本编码, ContentCipher用它把密文转成可存入数据库的文本
 */
public class TextCodec {

  public static class TextEncoder {
    public String encode(byte[] data) {
      return Base64.getEncoder().encodeToString(data);
    }
  }

  public static class TextDecoder {
    public byte[] decode(String text) throws IOException {
      try {
        return Base64.getMimeDecoder().decode(text);
      } catch (IllegalArgumentException e) {
        // Malformed Base64 is reported as a checked IOException rather than an unchecked
        // IllegalArgumentException.
        throw new IOException(e);
      }
    }
  }
}
