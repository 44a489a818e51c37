package cn.jalmenia.dgdj.common;

/**
 * 常量
 */
public class Constants {
    /** 是否已同意隐私政策 (boolean, in PrefKeys.preferenceFileName) */
    public static final String KEY_POLICY_ACCEPTED = "policy_accepted";
}
