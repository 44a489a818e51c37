/*
 * These tests check what the app makes of network state. A connectivity broadcast passes a network
 * type to the listener held in BaseActivity.currentListener. AppVersionUtil reports the network
 * and decides whether images load, taking the data-saving preference into account. The two number
 * schemes differ: the listener gets -1, 1 and 0 for none, Wi-Fi and mobile, while getNetworkType
 * gives 0, 1 and 2.
 */
package cn.jalmenia.dgdj.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

import cn.jalmenia.dgdj.activity.BaseActivity;
import cn.jalmenia.dgdj.config.PrefKeys;
import cn.jalmenia.dgdj.util.AppVersionUtil;
import cn.jalmenia.dgdj.util.PrefsUtil;

@RunWith(RobolectricTestRunner.class)
public class NetBroadcastReceiverTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * A negative type leaves no active network, so the manager reports null. Any other type gives
     * a connected network of that type and subtype.
     */
    private void setNetwork(int type, int subtype) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, subtype, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void tearDown() {
        // currentListener is static, so it is cleared after each test. Otherwise a listener left
        // behind would keep collecting from later broadcasts.
        BaseActivity.currentListener = null;
    }

    @Test
    public void aConnectivityBroadcastTellsTheCurrentScreenTheNewState() {
        final List<Integer> states = new ArrayList<Integer>();
        BaseActivity.currentListener = new NetBroadcastReceiver.NetChangeListener() {
            @Override
            public void onNetworkChanged(int netType) {
                states.add(netType);
            }
        };

        setNetwork(-1, 0);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        setNetwork(ConnectivityManager.TYPE_WIFI, 0);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        setNetwork(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();

        // One value arrives per broadcast, in order: -1 with no network, 1 on Wi-Fi, and 0 on
        // mobile LTE.
        assertEquals(3, states.size());
        assertEquals(-1, (int) states.get(0));
        assertEquals(1, (int) states.get(1));
        assertEquals(0, (int) states.get(2));
    }

    @Test
    public void dataSavingModeSkipsImagesOnlyOffWifi() {
        setNetwork(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE);
        // Before the data-saving preference is set, images load even on a mobile network.
        assertTrue(AppVersionUtil.isLoadImages(context));
        PrefsUtil.putBoolean(context, PrefKeys.preferenceFileName, PrefKeys.saveGprsKey, true);
        // A mobile connection on EDGE is reported as 2.
        assertEquals(2, AppVersionUtil.getNetworkType(context));
        assertFalse(AppVersionUtil.isLoadImages(context));

        setNetwork(ConnectivityManager.TYPE_WIFI, 0);
        assertEquals(1, AppVersionUtil.getNetworkType(context));
        // On Wi-Fi, images load even with data saving on.
        assertTrue(AppVersionUtil.isLoadImages(context));

        setNetwork(-1, 0);
        assertEquals(0, AppVersionUtil.getNetworkType(context));
        assertFalse(AppVersionUtil.isNetworkConnected(context));
    }
}
