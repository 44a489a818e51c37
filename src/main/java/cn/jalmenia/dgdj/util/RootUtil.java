package cn.jalmenia.dgdj.util;

import java.io.File;

/**
 * 检测设备是否已 root
 */
public class RootUtil {

    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su",
            "/system/sbin/su", "/vendor/bin/su", "/su/bin/su", "/system/app/Superuser.apk"};

    /**
     * True when an su binary (or the Superuser app) is found in the usual places.
     */
    public static boolean isRooted() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
