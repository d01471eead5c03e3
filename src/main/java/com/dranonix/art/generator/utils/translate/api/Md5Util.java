/*
 * Computes the MD5 of a string's UTF-8 bytes as 32 lowercase hex characters, or returns null for
 * null input or a digest failure.
 */
package com.dranonix.art.generator.utils.translate.api;

import java.security.MessageDigest;

public class Md5Util {
    //十六进制的字符
    private static final char[] HEX_DIGITS = {
            '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'a', 'b', 'c', 'd', 'e', 'f',
    };

    public static String md5(String data) {
        if (data == null) {
            return null;
        }
        String encode = null;
        try {
            //指定采用 MD5 算法
            MessageDigest digest = MessageDigest.getInstance("MD5");
            //更新数据
            digest.update(data.getBytes("utf-8"));
            //获取哈希值的字节数组
            byte[] bytes = digest.digest();
            int index = 0;
            char[] charStr = new char[bytes.length * 2];
            //转换为 16 进制
            for (byte b : bytes) {
                //取高四位
                charStr[index++] = HEX_DIGITS[b >>> 4 & 0x0f];
                //取低四位
                charStr[index++] = HEX_DIGITS[b & 0x0f];
            }
            encode = new String(charStr);
        } catch (Exception e) {
        }
        return encode;
    }

}
