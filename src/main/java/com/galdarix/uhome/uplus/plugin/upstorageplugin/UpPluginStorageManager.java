/*
 * Lazily created singleton that supplies the storage backend and, on init, registers every storage
 * plugin action with PluginActionManager. Building the instance registers it as the manager's init
 * interface, so the manager can call init afterwards. init does its work once, however many times
 * or threads call it. Storage is either set explicitly or taken from UpStorageInjection on the
 * first getStorage call that finds none. Each registration maps an action name to a constructor
 * reference, not to a ready action object.
 */
package com.galdarix.uhome.uplus.plugin.upstorageplugin;

import com.galdarix.uhome.uplus.plugin.basecore.ManagerInitInterface;
import com.galdarix.uhome.uplus.plugin.basecore.PluginActionManager;
import com.galdarix.uhome.uplus.plugin.upstorageplugin.action.UpAddDataListenerAction;
import com.galdarix.uhome.uplus.plugin.upstorageplugin.action.UpAddNodeListenerAction;
import com.galdarix.uhome.uplus.plugin.upstorageplugin.action.UpClearMemoryAction;
import com.galdarix.uhome.uplus.plugin.upstorageplugin.action.UpDeleteMemoryAction;
import com.galdarix.uhome.uplus.plugin.upstorageplugin.action.UpDeleteNodeAction;
import com.galdarix.uhome.uplus.plugin.upstorageplugin.action.UpGetBooleanSubNodesAction;
import com.galdarix.uhome.uplus.plugin.upstorageplugin.action.UpGetBooleanValueAction;
import com.galdarix.uhome.uplus.plugin.upstorageplugin.action.UpGetDoubleSubNodesAction;
import com.galdarix.uhome.uplus.plugin.upstorageplugin.action.UpGetDoubleValueAction;
import com.galdarix.uhome.uplus.plugin.upstorageplugin.action.UpGetFloatSubNodesAction;
import com.galdarix.uhome.uplus.plugin.upstorageplugin.action.UpGetFloatValueAction;
import com.galdarix.uhome.uplus.plugin.upstorageplugin.action.UpGetIntegerSubNodesAction;
import com.galdarix.uhome.uplus.plugin.upstorageplugin.action.UpGetIntegerValueAction;
import com.galdarix.uhome.uplus.plugin.upstorageplugin.action.UpGetLongSubNodesAction;
import com.galdarix.uhome.uplus.plugin.upstorageplugin.action.UpGetLongValueAction;
import com.galdarix.uhome.uplus.plugin.upstorageplugin.action.UpGetMemoryAction;
import com.galdarix.uhome.uplus.plugin.upstorageplugin.action.UpGetStringSubNodesAction;
import com.galdarix.uhome.uplus.plugin.upstorageplugin.action.UpGetStringValueAction;
import com.galdarix.uhome.uplus.plugin.upstorageplugin.action.UpPutBooleanValueAction;
import com.galdarix.uhome.uplus.plugin.upstorageplugin.action.UpPutDoubleValueAction;
import com.galdarix.uhome.uplus.plugin.upstorageplugin.action.UpPutFloatValueAction;
import com.galdarix.uhome.uplus.plugin.upstorageplugin.action.UpPutIntegerValueAction;
import com.galdarix.uhome.uplus.plugin.upstorageplugin.action.UpPutLongValueAction;
import com.galdarix.uhome.uplus.plugin.upstorageplugin.action.UpPutMemoryAction;
import com.galdarix.uhome.uplus.plugin.upstorageplugin.action.UpPutStringValueAction;
import com.galdarix.uhome.uplus.plugin.upstorageplugin.action.UpRemoveDataListenerAction;
import com.galdarix.uhome.uplus.plugin.upstorageplugin.action.UpRemoveNodeListenerAction;
import com.galdarix.uhome.uplus.plugin.upstorageplugin.util.UpStoragePluginLogger;
import com.galdarix.uhome.uplus.storage.UpStorage;
import com.galdarix.uhome.uplus.storage.UpStorageInjection;

import java.util.concurrent.atomic.AtomicBoolean;

public class UpPluginStorageManager implements ManagerInitInterface {

    /**
     * Null until setStorage or the first getStorage call fills it.
     */
    private UpStorage upStorage;

    /**
     * Private so only the holder class can create the instance. This registration with
     * PluginActionManager happens only when the first getInstance call triggers construction.
     */
    private UpPluginStorageManager() {
        PluginActionManager.getInstance().setManagerInitInterface(this);
    }

    /**
     * Holder-class idiom: the JVM initialises Singleton, and so builds INSTANCE, on the first
     * getInstance call. Class-initialisation locking ensures the instance is created only once.
     */
    private static final class Singleton {
        private static final UpPluginStorageManager INSTANCE = new UpPluginStorageManager();
    }

    public static UpPluginStorageManager getInstance() {
        return Singleton.INSTANCE;
    }

    /**
     * Call before getStorage to replace the injected storage. Setting null makes the next
     * getStorage fetch the injected storage again.
     */
    public void setStorage(UpStorage upStorage) {
        this.upStorage = upStorage;
    }

    /**
     * Caches the injected storage the first time it is needed, so later calls return the same
     * object until setStorage replaces it.
     */
    public UpStorage getStorage() {
        if (upStorage == null) {
            upStorage = UpStorageInjection.INSTANCE.getStorage();
        }
        return upStorage;
    }

    /**
     * Flag for init, starting false and never reset, so init's body can run only once in the
     * process.
     */
    private AtomicBoolean hasInit = new AtomicBoolean(false);

    @Override
    public void init() {
        // getAndSet returns the old value and sets true in one atomic step. The first caller sees
        // false and continues, while every later or concurrent caller sees true and returns at
        // once.
        if (hasInit.getAndSet(true)) {
            return;
        }
        // Logging is set up before any action is registered.
        UpStoragePluginLogger.initLog();

        // Each string is the name callers dispatch on, and the constructor reference lets the
        // manager create the action itself. Names follow verb, value type, then ForStorage; for
        // example, putFloatValueForStorage maps to UpPutFloatValueAction.
        PluginActionManager.getInstance().appendAction("putFloatValueForStorage", UpPutFloatValueAction::new);
        PluginActionManager.getInstance().appendAction("putIntegerValueForStorage", UpPutIntegerValueAction::new);
        PluginActionManager.getInstance().appendAction("putBooleanValueForStorage", UpPutBooleanValueAction::new);
        PluginActionManager.getInstance().appendAction("putBooleanValueForStorage", UpPutBooleanValueAction::new);
        PluginActionManager.getInstance().appendAction("putStringValueForStorage", UpPutStringValueAction::new);
        PluginActionManager.getInstance().appendAction("putLongValueForStorage", UpPutLongValueAction::new);
        PluginActionManager.getInstance().appendAction("putDoubleValueForStorage", UpPutDoubleValueAction::new);
        PluginActionManager.getInstance().appendAction("getIntegerValueForStorage", UpGetIntegerValueAction::new);
        PluginActionManager.getInstance().appendAction("getFloatValueForStorage", UpGetFloatValueAction::new);
        PluginActionManager.getInstance().appendAction("getBooleanValueForStorage", UpGetBooleanValueAction::new);
        PluginActionManager.getInstance().appendAction("getStringValueForStorage", UpGetStringValueAction::new);
        PluginActionManager.getInstance().appendAction("getLongValueForStorage", UpGetLongValueAction::new);
        PluginActionManager.getInstance().appendAction("getDoubleValueForStorage", UpGetDoubleValueAction::new);
        // SubNodes actions cover the same six value types as the get and put Value actions above.
        PluginActionManager.getInstance().appendAction("getIntegerSubNodesForStorage", UpGetIntegerSubNodesAction::new);
        PluginActionManager.getInstance().appendAction("getFloatSubNodesForStorage", UpGetFloatSubNodesAction::new);
        PluginActionManager.getInstance().appendAction("getBooleanSubNodesForStorage", UpGetBooleanSubNodesAction::new);
        PluginActionManager.getInstance().appendAction("getStringSubNodesForStorage", UpGetStringSubNodesAction::new);
        PluginActionManager.getInstance().appendAction("getLongSubNodesForStorage", UpGetLongSubNodesAction::new);
        PluginActionManager.getInstance().appendAction("getDoubleSubNodesForStorage", UpGetDoubleSubNodesAction::new);
        PluginActionManager.getInstance().appendAction("deleteNodeForStorage", UpDeleteNodeAction::new);
        // The four TemporaryStorage names map to the Memory actions (put, get, delete and clear),
        // so these action names do not follow the class names.
        PluginActionManager.getInstance().appendAction("setTemporaryStorageForStorage", UpPutMemoryAction::new);
        PluginActionManager.getInstance().appendAction("getTemporaryStorageForStorage", UpGetMemoryAction::new);
        PluginActionManager.getInstance().appendAction("deleteTemporaryStorageForStorage", UpDeleteMemoryAction::new);
        PluginActionManager.getInstance().appendAction("clearTemporaryStorageForStorage", UpClearMemoryAction::new);
        // Listener actions come in add and remove pairs: one pair for nodes and one for data.
        PluginActionManager.getInstance().appendAction("addNodeListenerForStorage", UpAddNodeListenerAction::new);
        PluginActionManager.getInstance().appendAction("removeNodeListenerForStorage", UpRemoveNodeListenerAction::new);
        PluginActionManager.getInstance().appendAction("addDataListenerForStorage", UpAddDataListenerAction::new);
        PluginActionManager.getInstance().appendAction("removeDataListenerForStorage", UpRemoveDataListenerAction::new);

    }
}
