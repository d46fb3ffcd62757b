/*
 * A single hashing helper. It digests the UTF-8 bytes with MessageDigest and turns each byte into
 * two characters from the fixed lower-case table.
 */
package com.fenmerix.guoranhao.delivery.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * MD5 of the UTF-8 bytes of text as 32 lower-case hex digits. A null text counts as "".
     */
    public static String md5(String text) {
        if (text == null) {
            text = "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
            char[] out = new char[digest.length * 2];
            for (int i = 0; i < digest.length; i++) {
                // High nibble first, then low. The mask drops sign extension: byte 0xff is -1, and
                // -1 >> 4 is still -1, which the mask turns into 15, giving "f".
                out[i * 2] = HEX[(digest[i] >> 4) & 0x0f];
                out[i * 2 + 1] = HEX[digest[i] & 0x0f];
            }
            return new String(out);
        } catch (NoSuchAlgorithmException e) {
            // Java platforms are required to provide MD5, so this wraps a checked exception that
            // is not expected to occur.
            throw new IllegalStateException(e);
        }
    }
}
