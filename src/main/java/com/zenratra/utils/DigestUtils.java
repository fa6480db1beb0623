package com.zenratra.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestUtils {
    /**
     * The MD5 of data as 32 lowercase hex digits.
     */
    public static String digest(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder(32);
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                // Masking maps the byte to 0..255, so -1 prints as "ff" and never as a longer
                // negative form.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }

    /**
     * The signature of a request's joined nonce, timestamp and body digest: the MD5 of its UTF-8
     * bytes.
     */
    public static String sign(String text) {
        return digest(text.getBytes(StandardCharsets.UTF_8));
    }
}
