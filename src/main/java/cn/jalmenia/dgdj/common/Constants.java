package cn.jalmenia.dgdj.common;

import cn.jalmenia.dgdj.config.PrefKeys;

/**
 * 常量
 */
public class Constants {
    /** 是否已登录 (boolean, in PrefKeys.preferenceFileName): the flag login sets; without it the screens open the login page */
    public static final String KEY_HAS_LOGGED = PrefKeys.hasLoggedKey;
}
