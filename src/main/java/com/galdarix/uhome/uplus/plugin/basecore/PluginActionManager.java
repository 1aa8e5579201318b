/*
 * Global registry that maps an action name to the creator that builds it, plus a list of init
 * hooks. initialize runs every non-null hook in the order it was added. Callers register creators
 * with appendAction, and CallMethodHelper looks them up by method name with
 * getActionCreatorWithName. One instance is built on first use through the holder class.
 */
package com.galdarix.uhome.uplus.plugin.basecore;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PluginActionManager {

    private PluginActionManager() {
        mUpPluginActionMaps = new HashMap<>();
        managerInitInterfaces = new ArrayList<>();
    }

    private static final class Singleton{
        private static final PluginActionManager INSTANCE = new PluginActionManager();
    }

    public static PluginActionManager getInstance() {
        return Singleton.INSTANCE;
    }

    private Map<String, UpPluginActionCreator> mUpPluginActionMaps;

    private List<ManagerInitInterface> managerInitInterfaces;

    /**
     * Null and duplicate hooks are both accepted; onInit skips nulls, and a duplicate hook runs
     * once per entry.
     */
    public void setManagerInitInterface(ManagerInitInterface managerInitInterface) {
        managerInitInterfaces.add(managerInitInterface);
    }

    public static void initialize(Context context) {
        PluginActionManager.getInstance().onInit(context);
    }

    private void onInit(Context context){
        if (managerInitInterfaces == null) {
            return;
        }
        for (ManagerInitInterface initInterface : managerInitInterfaces) {
            if (initInterface == null) {
                continue;
            }
            initInterface.init();
        }
    }

    /**
     * Registering a name a second time replaces the earlier creator. An empty or null name, or a
     * null creator, leaves the map unchanged and returns false.
     */
    public boolean appendAction(String actionName, UpPluginActionCreator actionCreator) {
        if (TextUtils.isEmpty(actionName) || actionCreator == null) {
            return false;
        }
        mUpPluginActionMaps.put(actionName, actionCreator);
        return true;
    }

    /**
     * Returns true for any non-empty name, even one that was never registered.
     */
    public boolean removeAction(String actionName) {
        if (TextUtils.isEmpty(actionName)) {
            return false;
        }
        mUpPluginActionMaps.remove(actionName);
        return true;
    }

    public UpPluginActionCreator getActionCreatorWithName(String actionName) {
        return mUpPluginActionMaps.get(actionName);
    }

    /**
     * This is the map's live key view, so later appendAction or removeAction calls show up in a
     * set returned earlier.
     */
    public Set<String> getActionNameSet() {
        return mUpPluginActionMaps.keySet();
    }
}
