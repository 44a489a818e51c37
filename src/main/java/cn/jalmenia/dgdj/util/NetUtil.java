/*
 * Reads the active network from ConnectivityManager and reduces it to one of three codes.
 */
package cn.jalmenia.dgdj.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetUtil {

    /**
     * -1: no network; 0: connected, not wifi (mobile); 1: wifi.
     */
    public static int getNetworkState(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return -1;
        }
        // Any connected type other than wifi, mobile included, gives 0.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 0;
    }
}
