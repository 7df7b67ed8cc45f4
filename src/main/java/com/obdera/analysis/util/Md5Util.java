/*
 * Computes MD5 digests of strings as lowercase hex. md5 encodes as UTF-8, logs the result and
 * returns null on any error. md5Hex and md5Sized use the platform default charset, so for
 * non-ASCII input they can differ from md5. md5Sized can also return the middle 16 hex characters.
 */
package com.obdera.analysis.util;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
    private static final String TAG = "analysis";

    /**
     * MD5 加密，默认编码方式为UTF-8
     */
    public static String md5(String source) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.reset();
            // UTF-8 is fixed here, so the same text gives the same key on every device.
            digest.update(source.getBytes("UTF-8"));
            byte[] result = digest.digest();
            StringBuffer buffer = new StringBuffer();
            // 把没一个byte做一个与运算 0xff;
            for (byte b : result) {
                // 与运算
                int number = b & 0xff;
                String str = Integer.toHexString(number);
                // Pads single-digit bytes: 0x0a gives "a", stored as "0a", so the result is always
                // 32 characters.
                if (str.length() == 1) {
                    buffer.append("0").append(Integer.toHexString(number));
                } else {
                    buffer.append(Integer.toHexString(number));
                }
            }
            // This logs through android.util.Log directly, not LogUtil, so it is written even when
            // analysis is disabled.
            Log.i(TAG, "MD5:" + buffer.toString());
            return buffer.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached after any caught exception, so callers may receive null.
        return null;

    }

    /**
     * 加密以后以16进制输出
     */
    public static String md5Hex(String str) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes() without a charset uses the platform default encoding.
            digest.update(str.getBytes());
            byte[] messageDigest = digest.digest();
            // Create Hex String
            int byteCount = messageDigest.length;
            StringBuffer md5StrBuff = new StringBuffer("");
            for (int i = 0; i < byteCount; i++) {
                int bt = messageDigest[i];
                // Maps the signed byte to 0–255, e.g. -1 becomes 255 and then "ff"; values under
                // 16 get a leading zero.
                if (bt < 0)
                    bt += 256;
                if (bt < 16)
                    md5StrBuff.append("0");
                md5StrBuff.append(Integer.toHexString(bt));
            }
            return md5StrBuff.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    // sized 为 16 时返回 32 位结果中间的 16 位
    public static String md5Sized(String str, int sized) {
        StringBuffer md5StrBuff = new StringBuffer();
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(str.getBytes());
            byte[] messageDigest = digest.digest();

            for (int i = 0; i < messageDigest.length; i++) {
                int bt = messageDigest[i];
                if (bt < 0)
                    bt += 256;
                if (bt < 16)
                    md5StrBuff.append("0");
                md5StrBuff.append(Integer.toHexString(bt));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With 16, hex characters 8 to 23, that is digest bytes 4 to 11, are returned. Any other
        // value returns all 32. If hashing failed, the buffer is empty and this substring call
        // throws.
        if (sized == 16) {
            return md5StrBuff.toString().substring(8, 24);
        }
        return md5StrBuff.toString();
    }
}
