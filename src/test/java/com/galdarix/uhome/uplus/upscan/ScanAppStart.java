/*
 * Prepares a Robolectric application for the scan, video and location tests by running the app's
 * start steps in order. For each of the three singletons that hold on to an application, it first
 * clears the static "instance" field by reflection and then initializes again, so the new instance
 * is built on this test's application. The scan, video record and home scan tests all call start
 * in their @Before method, before any module init runs.
 */
package com.galdarix.uhome.uplus.upscan;

import android.app.Application;

import com.galdarix.uhome.upbase.AppContext;
import com.galdarix.uhome.upconfig.UpConfigManager;
import com.galdarix.uhome.uplus.log.Log;
import com.galdarix.uhome.uplus.storage.UpStorageInjection;
import com.galdarix.uhome.uplus.net.NetInjection;
import com.galdarix.uhome.uplus.net.NetStateRepository;
import com.galdarix.uhome.uplus.util.UpPreference;
import com.galdarix.uhome.vdn.VirtualDomain;

import java.lang.reflect.Field;

/**
 * What the app's start does before the scan, video and location parts are used: context, module
 * config and storage (BirdApplication), the log, net state and preferences (UpComponentInit.preInit)
 * and the VDN. Robolectric makes a new Application for every test while
 * VirtualDomain keeps the first one it was given (it watches that application's activities and
 * starts pages from it), and so do the net state and UpPreference (weakly: once that application
 * is collected the net reads as down and the preferences throw), so each test starts them afresh on
 * its own application.
 */
public final class ScanAppStart {

    private ScanAppStart() {
    }

    /**
     * Order matters where a step reads state from an earlier one. The net, preference and
     * VirtualDomain instances are only cleared right before their own initialize, so nothing in
     * between sees an emptied singleton.
     */
    public static void start(Application app) throws ReflectiveOperationException {
        AppContext.initContext(app);
        UpConfigManager.getInstance().init(app);
        // The storage is opened under this fixed common name on every run, so tests in one process
        // share its name.
        UpStorageInjection.INSTANCE.initialize(app, "_SYBIRD_APP_COMMON_STORAGE_");
        Log.initialize(app);
        // getDeclaredField throws NoSuchFieldException if the field is renamed or removed, and
        // start passes that on as a ReflectiveOperationException. Setting null on a static field
        // ignores the first argument, so no object is needed.
        Field net = NetStateRepository.class.getDeclaredField("instance");
        net.setAccessible(true);
        net.set(null, null);
        NetInjection.injectContext(app);
        Field preference = UpPreference.class.getDeclaredField("instance");
        preference.setAccessible(true);
        preference.set(null, null);
        UpPreference.initialize(app);
        // VirtualDomain must be started afresh last, after context, config and preferences are in
        // place. The page tests then call VirtualDomain.getInstance() to open their URLs.
        Field instance = VirtualDomain.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        VirtualDomain.initialize(app);
    }
}
