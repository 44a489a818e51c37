package cn.jalmenia.dgdj.util;

import java.security.MessageDigest;

/**
 * The request signature: the lower-case hex MD5 of the text in the given charset. The text the
 * callers build already holds everything that is signed.
 */
public class SignUtil {

    public static String sign(String plain, String charset) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(plain.getBytes(charset));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
