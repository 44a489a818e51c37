/*
 * Collects the key strings, plus one preferences file name, used to read and write
 * SharedPreferences entries; the fields are public, static and non-final, so any caller can
 * reassign them.
 */
package cn.jalmenia.dgdj.config;

/**
 * SharedPreferences 键声明
 */
public class PrefKeys {
    public static String preferenceFileName = "frame_prefrence";
    public static String firstLaunchKey = "isFirstLaunch";
    public static String hasLoggedKey = "has_logged";
    public static String canStatisticsKey = "can_statistics";
    public static String orgNameKey = "org_name";
    public static String orgCodeKey = "org_code";
    public static String orgTypeKey = "org_type";
    public static String fontSizeKey = "font_size";
    public static String saveGprsKey = "save_gprs";
    public static String appNameKey = "dongguandangjian";
}
