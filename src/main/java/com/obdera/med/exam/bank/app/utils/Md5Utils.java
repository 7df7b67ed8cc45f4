/*
 * Hashes a string with MD5 and returns the 32-character lowercase hex digest, or null if the
 * digest cannot be computed.
 */
package com.obdera.med.exam.bank.app.utils;

import java.security.MessageDigest;

public class Md5Utils {

    /**
     * 对字符串进行MD5加密
     *
     * @param s
     * @return
     */
    public static String md5(String s) {
        // Uses the platform default charset, so the hash depends on that encoding; a null string
        // throws NullPointerException before the try.
        byte[] btInput = s.getBytes();
        // MD5 的计算结果是一个 128 位的长整数，
        // 用字节表示就是 16 个字节
        String ret;
        // 用来将字节转换成 16 进制表示的字符
        char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8',
                '9', 'a', 'b', 'c', 'd', 'e', 'f' };
        try {
            // 获得 MD5 摘要算法的 MessageDigest 对象
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            // 使用指定的字节更新摘要
            mdInst.update(btInput);
            // 获得密文
            byte[] md = mdInst.digest();
            // 把密文转换成十六进制的字符串形式
            char str[] = new char[16 * 2];
            int k = 0;
            for (byte byte0 : md) {
                // byte0 is sign-extended to int, so the 0xF mask after the shift keeps only the
                // high nibble; e.g. byte 0xAB gives 'a' then 'b'.
                str[k++] = hexDigits[byte0 >>> 4 & 0xF];
                str[k++] = hexDigits[byte0 & 0xF];
            }
            ret = new String(str);
        } catch (Exception e) {
            ret = null;
        }
        return ret;
    }
}
