/*
 * Passes each connectivity change broadcast on to whichever listener BaseActivity.currentListener
 * holds, with the new state taken from NetUtil.getNetworkState.
 */
package cn.jalmenia.dgdj.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import cn.jalmenia.dgdj.activity.BaseActivity;
import cn.jalmenia.dgdj.util.NetUtil;

/**
 * 网络变化广播：把新的网络状态告诉当前页面 (BaseActivity.currentListener)
 */
public class NetBroadcastReceiver extends BroadcastReceiver {

    public interface NetChangeListener {
        /**
         * @param netType NetUtil.getNetworkState: -1 none, 0 mobile, 1 wifi
         */
        void onNetworkChanged(int netType);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions are ignored, and with no current listener the broadcast is dropped, so a
        // screen set as listener later is not told of earlier changes.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())
                && BaseActivity.currentListener != null) {
            BaseActivity.currentListener.onNetworkChanged(NetUtil.getNetworkState(context));
        }
    }
}
