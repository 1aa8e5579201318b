/*
 * Collects every action name known to PluginActionManager and registers NebulaPluginCommonModule
 * with the Nebula container for those names. initialize must run once after PluginActionManager is
 * set up; it stores the names, which NebulaPluginCommonModule.onPrepare later reads through
 * getRegistrationActions. It also holds the static tracePageCache that the module uses to report
 * each action once per page URL.
 */
package com.galdarix.uhome.nebula.plugins;

import android.content.Context;

import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.uplus.plugin.basecore.PluginActionManager;
import com.mpaas.nebula.adapter.api.MPNebula;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * @Title: NebulaPluginsManager
 * @Description: plugin registration manager
 */

public class NebulaPluginsManager {
    /**
     * Null until initialize succeeds; getRegistrationActions returns it as is, so callers see null
     * before then.
     */
    private String[] actionList;
    /**
     * Static and atomic, so initialization runs at most once per process even when callers race.
     */
    private static AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * 已埋点记录：action名称 -> 已上报的页面url列表
     */
    public static HashMap<String, ArrayList<String>> tracePageCache = new HashMap<>();

    /**
     * Holder idiom: the instance is created on the first getInstance call.
     */
    private static class Singleton {
        static final NebulaPluginsManager INSTANCE = new NebulaPluginsManager();
    }

    /**
     *
     * @return NebulaPluginsManager
     */
    public static NebulaPluginsManager getInstance() {
        return Singleton.INSTANCE;
    }

    private NebulaPluginsManager() {
    }

    public static void initialize(Context context) throws Exception {
        // The flag is set before the work runs, so a call that throws still leaves it true, and
        // later calls return without retrying.
        if (initialized.compareAndSet(false, true)) {
            if (PluginActionManager.getInstance() == null) {
                NebulaLog.logger().error("PluginActionManager is null!!!");
                throw new Exception("PluginActionManager not init, please init first!!!");
            }
            // Only the first caller's context reaches onInit, and onInit does not use it.
            NebulaPluginsManager.getInstance().onInit(context);
        }
    }

    /**
     * 注册的action列表
     */
    public String[] getRegistrationActions() {
        return actionList;
    }

    private void onInit(Context context) throws Exception {
        initPluginName();
    }


    private void initPluginName() throws Exception {
        actionList = getActions();
        // Registers the module by class name with no bundle, "page" as scope, and the collected
        // names as the events it listens to.
        MPNebula.registerH5Plugin(NebulaPluginCommonModule.class.getName(), null, "page", actionList);
    }

    private String[] getActions() throws Exception {
        Set<String> actionNameSet = PluginActionManager.getInstance().getActionNameSet();
        if (actionNameSet != null && actionNameSet.size() > 0) {
            // Copies the set into an array, so names added to the manager afterwards are not
            // registered.
            String[] actionList = actionNameSet.toArray(new String[actionNameSet.size()]);
            NebulaLog.logger().info("PluginActionManager getActions ={}", actionNameSet);
            return actionList;
        } else {
            // An empty or missing name set aborts initialization; the exception propagates out of
            // initialize.
            throw new Exception("plugins action is not registration, please first do plugins action registration");
        }
    }
}
