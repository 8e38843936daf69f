/*
 * Hashes a string's UTF-8 bytes with MD5 and returns 32 lowercase hexadecimal characters.
 */
package com.belnelio.commonlib.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {
    /**
     * 32 位小写十六进制 MD5
     */
    public static String MD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // & 0xff stops negative bytes from sign-extending, and %02x pads with a leading
                // zero, so byte 0x0a becomes "0a".
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            // Every Java platform must support MD5 and UTF-8, so this line exists only to satisfy
            // the checked exceptions.
            throw new IllegalStateException(e);
        }
    }
}
