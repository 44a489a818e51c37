package cn.jalmenia.dgdj.util;

import java.util.regex.Pattern;

public class StringUtils {
    /** 11 digits: a mainland mobile number, 1 then 3-9 then nine digits, e.g. 13800138000. */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    /** null, "" and text of spaces only are empty. */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isPhoneNumber(String str) {
        return str != null && PHONE.matcher(str).matches();
    }

    public static boolean isEmail(String str) {
        return str != null && EMAIL.matcher(str).matches();
    }

    /** True when the text holds a character outside the Basic Multilingual Plane or a symbol/dingbat emoji. */
    public static boolean containsEmoji(String str) {
        if (str == null) {
            return false;
        }
        for (int i = 0; i < str.length(); ) {
            int cp = str.codePointAt(i);
            if (cp > 0xFFFF || (cp >= 0x2600 && cp <= 0x27BF) || (cp >= 0x2B00 && cp <= 0x2BFF)
                    || cp == 0x203C || cp == 0x2049 || (cp >= 0xFE00 && cp <= 0xFE0F)) {
                return true;
            }
            i += Character.charCount(cp);
        }
        return false;
    }
}
