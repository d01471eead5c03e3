package com.prilaren.feedback.codec;

import com.s.Se;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Decodes what Se encodes: Base64, then each byte XORed with Se.KEY, read as UTF-8.
 */
public class DataCodec {

    public static String decode(String text) {
        byte[] bytes = Base64.getDecoder().decode(text);
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (bytes[i] ^ Se.KEY);
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
