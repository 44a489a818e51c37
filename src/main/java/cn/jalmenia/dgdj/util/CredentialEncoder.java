package cn.jalmenia.dgdj.util;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Encodes the login code and password for the login request: their UTF-8 bytes in URL-safe Base64, without
 * padding or line breaks, so they go into the query string as they are. The server decodes them the same way.
 */
public class CredentialEncoder {

    public static String encode(String text) {
        return Base64.encodeToString(text.getBytes(Charset.forName("UTF-8")),
                Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
