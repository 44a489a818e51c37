package cn.jalmenia.dgdj.util;

/**
 * The nonce sent with a signed request: the MD5 of the server timestamp followed by the action
 * name, so each endpoint gets its own nonce for the same timestamp.
 */
public class NonceUtil {

    public static String generate(String timestamp, String actionName) {
        return SignUtil.sign(timestamp + actionName, "utf-8");
    }
}
