/*
 * Checks that the network state use cases follow Android connectivity as Robolectric's shadow
 * services report it. Each test points the logger at its own application, clears the repository
 * singleton by reflection, and injects the application so a fresh repository reads this test's
 * services. The first test checks the current type and gateway, then the states pushed after
 * connectivity broadcasts. The second test checks that one subscriber ending during a change does
 * not stop the others from getting it.
 */
package com.galdarix.uhome.uplus.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.galdarix.uhome.uplus.log.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import io.reactivex.observers.TestObserver;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class NetStateTest {

    /**
     * Builds a shadow NetworkInfo whose detailed state is CONNECTED only for State.CONNECTED and
     * DISCONNECTED otherwise, so both views of the connection agree.
     */
    private static NetworkInfo info(int type, NetworkInfo.State state) {
        NetworkInfo.DetailedState detailed = state == NetworkInfo.State.CONNECTED
                ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED;
        return ShadowNetworkInfo.newInstance(detailed, type, 0, true, state);
    }

    @Test
    public void followsConnectivityChanges() throws ReflectiveOperationException {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 0x0101A8C0;
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
        // Clearing ethernet leaves only WiFi and mobile to compete for the reported type.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_ETHERNET, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, info(ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.CONNECTED));

        // as UpComponentInit.preInit does, on this test's application (the repository keeps, weakly,
        // the first application it was given, and Robolectric makes one per test)
        Log.initialize(app);
        // Setting the static instance field to null makes NetInjection build a new repository for
        // this application instead of reusing one from an earlier test.
        Field instance = NetStateRepository.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        NetInjection.injectContext(app);

        // WiFi wins over mobile; its gateway comes from DHCP
        NetState state = NetInjection.provideGetNetState().executeUseCase().blockingFirst();
        // Both networks are connected, and the expected type is WIFI.
        assertEquals(NetType.WIFI, state.getType());
        assertEquals("192.168.1.1", state.getGateway());

        // The subscription starts before any change, and TestObserver records every state it
        // receives.
        TestObserver<NetState> changes = NetInjection.provideSubscribeNetState().executeUseCase().test();
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.DISCONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Broadcasts are delivered when the main looper idles, so idling after each one lets the
        // receiver read the state as it stands after that single change.
        ShadowLooper.idleMainLooper();
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, info(ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.DISCONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();

        // Two broadcasts give exactly two values, so subscribing does not replay the current
        // state. After WiFi drops the state is MOBILE; after mobile drops it is NONE.
        changes.assertValueCount(2);
        assertEquals(NetType.MOBILE, changes.values().get(0).getType());
        assertEquals(NetType.NONE, changes.values().get(1).getType());
        // With both networks down, the connected check must answer false.
        assertFalse(NetInjection.provideIsNetConnected().executeUseCase().blockingFirst());
        // Disposing ends the subscription so the receiver does not outlive the test.
        changes.dispose();
    }

    /** A subscriber that leaves on the first change does not keep that change from the others. */
    @Test
    public void subscriberLeavingOnAChangeLeavesTheOthersTheirs() throws ReflectiveOperationException {
        Application app = RuntimeEnvironment.getApplication();
        Log.initialize(app);
        Field instance = NetStateRepository.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        NetInjection.injectContext(app);
        // take(1) ends this subscription from inside delivery of the first change, which is the
        // case under test.
        TestObserver<NetState> first = NetInjection.provideSubscribeNetState().executeUseCase().take(1).test();
        TestObserver<NetState> all = NetInjection.provideSubscribeNetState().executeUseCase().test();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        first.assertValueCount(1);
        // The second subscriber must still get that same single change, even though the first one
        // left during it.
        all.assertValueCount(1);
        all.dispose();
    }
}
