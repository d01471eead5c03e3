package com.s;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Encodes what the app sends to its server: the request JSON (e) and the auth token header (et).
 * The UTF-8 bytes are XORed with KEY and then Base64-encoded; DataCodec.decode is the inverse.
 * This is our own simple reversible pair, used by the app and the stand-in server alike.
 */
public class Se {
    public static final int KEY = 0x5A;

    public static String e(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (bytes[i] ^ KEY);
        }
        return Base64.getEncoder().encodeToString(bytes);
    }

    public static String et(String token) {
        return e(token);
    }
}
