/*
 * Reads the app's version name and sorts the active network into four levels. It also combines
 * that level with a stored preference to decide whether images load. isNetworkConnected and
 * isLoadImages both call getNetworkType, so each check queries ConnectivityManager afresh.
 */
package cn.jalmenia.dgdj.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import cn.jalmenia.dgdj.config.PrefKeys;

/**
 * 版本号、网络类型与省流量模式
 */
public class AppVersionUtil {

    public static boolean isNetworkConnected(Context context) {
        return getNetworkType(context) != 0;
    }

    /**
     * 0: no network; 1: wifi; 2: mobile 2G; 3: any other connected network (3G/4G and others).
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated like having no active network, giving 0 rather
        // than a null pointer.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        // Only the listed slow mobile subtypes give 2; any other subtype, including unknown ones,
        // falls through to 3.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return 2;
            default:
                return 3;
        }
    }

    /**
     * Images are skipped only in data-saving mode (the setting's saveGprsKey) off wifi.
     */
    public static boolean isLoadImages(Context context) {
        // For example, on mobile (type 2 or 3) with saveGprsKey true, both sides are false and
        // images are skipped. On wifi the preference is not read at all.
        return getNetworkType(context) == 1 || !PrefsUtil.getBoolean(context,
                PrefKeys.preferenceFileName, PrefKeys.saveGprsKey, false);
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Gives an empty string, not null, when the package can't be found.
            return "";
        }
    }
}
