/*
 * Implements UPlusKit by looking up the initializer registered under each module's key and calling
 * its init with the stored application, environment and the caller's param, or null for push and
 * common. The key-to-initializer map is static and filled once at class load, so every manager
 * instance shares the same initializer objects and any state they keep. The constructor also hands
 * the application to AppContext and initializes UpConfigManager, so configuration is set up before
 * any init method on that instance can run.
 */
package com.galdarix.uhome.uplus.kit.upluskit;

import android.app.Application;

import com.galdarix.uhome.upbase.AppContext;
import com.galdarix.uhome.upconfig.UpConfigManager;
import com.galdarix.uhome.uplus.kit.upluskit.base.UPlusKitInit;
import com.galdarix.uhome.uplus.kit.upluskit.common.UPlusKitCommonInit;
import com.galdarix.uhome.uplus.kit.upluskit.pagetrace.UPlusKitPageTraceInit;
import com.galdarix.uhome.uplus.kit.upluskit.pagetrace.UPlusKitPageTraceParam;
import com.galdarix.uhome.uplus.kit.upluskit.upcloud.UPlusKitUpCloudInit;
import com.galdarix.uhome.uplus.kit.upluskit.upcloud.UPlusKitUpCloudParam;
import com.galdarix.uhome.uplus.kit.upluskit.uplog.UPlusKitUpLogInit;
import com.galdarix.uhome.uplus.kit.upluskit.uplog.UPlusKitUpLogParam;
import com.galdarix.uhome.uplus.kit.upluskit.uppush.UPlusKitPushInit;
import com.galdarix.uhome.uplus.kit.upluskit.upresource.UPlusKitResourceInit;
import com.galdarix.uhome.uplus.kit.upluskit.upresource.UPlusKitResourceParam;
import com.galdarix.uhome.uplus.kit.upluskit.upstorage.UPlusKitStorageInit;
import com.galdarix.uhome.uplus.kit.upluskit.upstorage.UPlusKitStorageParam;
import com.galdarix.uhome.uplus.kit.upluskit.upuserdomain.UPlusKitUpUserDomainInit;
import com.galdarix.uhome.uplus.kit.upluskit.upuserdomain.UPlusKitUpUserDomainParam;
import com.galdarix.uhome.uplus.kit.upluskit.upvdn.UPlusKitUpVdnInit;
import com.galdarix.uhome.uplus.kit.upluskit.upvdn.UPlusKitUpVdnParam;

import java.util.HashMap;
import java.util.Map;

public class UPlusKitManager implements UPlusKit {
    /**
     * Raw UPlusKitInit values let any param reach init without a compile-time check, so each
     * method depends on its key mapping to the initializer for its param type.
     */
    private static final Map<String, UPlusKitInit> initMap = new HashMap<>();

    static {
        initMap.put(UPlusKitResourceInit.INIT_KEY, new UPlusKitResourceInit());
        initMap.put(UPlusKitUpLogInit.INIT_KEY, new UPlusKitUpLogInit());
        initMap.put(UPlusKitUpUserDomainInit.INIT_KEY, new UPlusKitUpUserDomainInit());
        initMap.put(UPlusKitUpVdnInit.INIT_KEY, new UPlusKitUpVdnInit());
        initMap.put(UPlusKitUpCloudInit.INIT_KEY, new UPlusKitUpCloudInit());
        initMap.put(UPlusKitPushInit.INIT_KEY, new UPlusKitPushInit());
        initMap.put(UPlusKitPageTraceInit.INIT_KEY, new UPlusKitPageTraceInit());
        initMap.put(UPlusKitStorageInit.INIT_KEY, new UPlusKitStorageInit());
        initMap.put(UPlusKitCommonInit.INIT_KEY, new UPlusKitCommonInit());
    }

    private final Application context;
    private final UPlusKitEnvironment environment;


    /**
     * Stores the two values that every init call forwards; neither is checked for null here.
     */
    public UPlusKitManager(Application context, UPlusKitEnvironment environment) {
        this.context = context;
        this.environment = environment;
        //兼容老的通过AppContext获取context的方法
        AppContext.initContext(context);

        // Runs in the constructor, so when the common initializer is reached through this manager
        // its config reads, such as the resource toggle and push abilities, come after this init.
        UpConfigManager.getInstance()
                .init(context);
    }


    @Override
    public void initUpLog(UPlusKitUpLogParam param) {
        initMap.get(UPlusKitUpLogInit.INIT_KEY).init(context, environment, param);
    }

    @Override
    public void initStorage(UPlusKitStorageParam param) {
        initMap.get(UPlusKitStorageInit.INIT_KEY).init(context, environment, param);
    }

    @Override
    public void initUpCloud(UPlusKitUpCloudParam param) {
        initMap.get(UPlusKitUpCloudInit.INIT_KEY).init(context, environment, param);
    }

    @Override
    public void initUpUserDomain(UPlusKitUpUserDomainParam param) {
        initMap.get(UPlusKitUpUserDomainInit.INIT_KEY).init(context, environment, param);
    }

    @Override
    public void initUpVdn(UPlusKitUpVdnParam param) {
        initMap.get(UPlusKitUpVdnInit.INIT_KEY).init(context, environment, param);
    }

    @Override
    public void initUpResource(UPlusKitResourceParam param) {
        initMap.get(UPlusKitResourceInit.INIT_KEY).init(context, environment, param);
    }

    @Override
    public void initUpPush() {
        // The push initializer takes no param, so null is forwarded.
        initMap.get(UPlusKitPushInit.INIT_KEY).init(context, environment, null);
    }

    @Override
    public void initPageTrace(UPlusKitPageTraceParam param) {
        initMap.get(UPlusKitPageTraceInit.INIT_KEY).init(context, environment, param);
    }

    @Override
    public void initCommon() {
        // The common param type carries no fields and UPlusKitCommonInit.init never reads it, so
        // null is forwarded.
        initMap.get(UPlusKitCommonInit.INIT_KEY).init(context, environment, null);
    }
}
