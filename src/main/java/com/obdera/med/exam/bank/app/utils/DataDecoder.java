/*
 * Converts JSON text to Base64 of its UTF-8 bytes and back; for example, "{}" encodes to "e30=".
 * Decoding uses the MIME decoder, which skips line breaks in the input.
 */
package com.obdera.med.exam.bank.app.utils;

import java.nio.charset.Charset;
import java.util.Base64;

/**
 * 接口参数paramValue的编解码: 请求时把JSON编码后传出, 返回时把paramValue解码成JSON (UTF-8文本的Base64)
 */
public class DataDecoder {
  private static final Charset UTF8 = Charset.forName("UTF-8");

  public static String encode(String json) {
    return Base64.getEncoder().encodeToString(json.getBytes(UTF8));
  }

  public static String decode(String paramValue) {
    return new String(Base64.getMimeDecoder().decode(paramValue), UTF8);
  }
}
