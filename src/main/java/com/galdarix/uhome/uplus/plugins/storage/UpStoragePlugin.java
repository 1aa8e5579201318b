/*
 * Serves storage requests from plugin callers by passing each one to the UpStorage that
 * UpStorageInjection returns at call time, then reporting the outcome through the caller's
 * callback as a success or failure result. The value, sub-node and memory-string methods check
 * their arguments where they take any, make one storage call and pass its result back. Change
 * listening keeps one storage listener per key in one of two map-based schemes: an id scheme, and
 * a callback-list scheme whose maps the data and node variants share. Registering adds the storage
 * listener for the first entry on a key, and unregistering removes it when the last entry goes.
 * release unregisters every tracked storage listener and empties all maps, after which any key can
 * be registered afresh.
 */
package com.galdarix.uhome.uplus.plugins.storage;

import android.text.TextUtils;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.plugins.core.UpPluginBase;
import com.galdarix.uhome.uplus.plugins.core.UpPluginLog;
import com.galdarix.uhome.uplus.storage.OnDataChangeListener;
import com.galdarix.uhome.uplus.storage.UpOrderedType;
import com.galdarix.uhome.uplus.storage.UpStorage;
import com.galdarix.uhome.uplus.storage.UpStorageInjection;
import com.galdarix.uhome.uplus.storage.node.UpBooleanNode;
import com.galdarix.uhome.uplus.storage.node.UpDoubleNode;
import com.galdarix.uhome.uplus.storage.node.UpFloatNode;
import com.galdarix.uhome.uplus.storage.node.UpIntegerNode;
import com.galdarix.uhome.uplus.storage.node.UpLongNode;
import com.galdarix.uhome.uplus.storage.node.UpStringNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridges plugin calls to the shared UpStorage from UpStorageInjection. Every request answers
 * through its callback, and an empty key gets failure code 900003 before storage is touched.
 * Change listening runs two separate schemes. idListeners, flags and idCallBacks hold one storage
 * listener per key, which is shared by many caller ids, each with its own callback. listeners and
 * listenerCallBacks hold one storage listener per key, which fans out to a list of callbacks.
 */
public class UpStoragePlugin extends UpPluginBase implements UpStorageDelegate {

    /**
     * Key to the one storage listener of the callback-list scheme. registerDataChangeListener(key,
     * callback) and registerNodeDataChangeListener both add to this map, so once either method has
     * put a key here, the other only appends its callback.
     */
    private ConcurrentHashMap<String, OnDataChangeListener> listeners = new ConcurrentHashMap<>();

    /**
     * Key to the callbacks that key's listener notifies, in registration order. The same callback
     * may appear more than once, and each unregister call removes only one entry.
     */
    private ConcurrentHashMap<String, List<UpBaseCallback>> listenerCallBacks = new ConcurrentHashMap<>();

    /**
     * Key to the single storage listener in the id scheme. That listener sends each change to the
     * callback of every id in flags for the key, found in idCallBacks.
     */
    private ConcurrentHashMap<String, OnDataChangeListener> idListeners = new ConcurrentHashMap<>();

    /**
     * Callback of each id registered for each key in the id scheme (key to id to callback).
     */
    private ConcurrentHashMap<String, ConcurrentHashMap<String, UpBaseCallback<JSONObject>>> idCallBacks = new ConcurrentHashMap<>();

    /**
     * Key to the ids registered in the id scheme, in registration order and without duplicates.
     */
    private ConcurrentHashMap<String, ArrayList<String>> flags = new ConcurrentHashMap<>();

    @Override
    public void putBooleanValue(String key, boolean value, UpBaseCallback<Boolean> callback) {
        // 参数验证
        if (TextUtils.isEmpty(key)) {
            // An empty or null key ends the call here with failure code 900003, so storage is
            // never reached. Every method below that takes a key uses the same check and the same
            // code.
            UpBaseResult<Boolean> result = createFailureResult("900003", "非法参数错误");
            callback.onResult(result);
            return;
        }
        // Storage is fetched from the injection singleton on each call rather than kept in a
        // field, so the call uses whatever instance the singleton holds at that moment.
        UpStorage storage = UpStorageInjection.INSTANCE.getStorage();
        // The boolean from storage becomes the payload of a success result. A put that storage
        // reports as false therefore still arrives as success, with false as its data.
        boolean ret = storage.putBooleanValue(key, value);
        UpBaseResult<Boolean> result = createSuccessResult(ret);
        callback.onResult(result);
    }

    @Override
    public void putDoubleValue(String key, double value, UpBaseCallback<Boolean> callback) {
        // 参数验证
        if (TextUtils.isEmpty(key)) {
            UpBaseResult<Boolean> result = createFailureResult("900003", "非法参数错误");
            callback.onResult(result);
            return;
        }
        UpStorage storage = UpStorageInjection.INSTANCE.getStorage();
        boolean ret = storage.putDoubleValue(key, value);
        UpBaseResult<Boolean> result = createSuccessResult(ret);
        callback.onResult(result);

    }

    @Override
    public void putFloatValue(String key, float value, UpBaseCallback<Boolean> callback) {
        // 参数验证
        if (TextUtils.isEmpty(key)) {
            UpBaseResult<Boolean> result = createFailureResult("900003", "非法参数错误");
            callback.onResult(result);
            return;
        }
        UpStorage storage = UpStorageInjection.INSTANCE.getStorage();
        boolean ret = storage.putFloatValue(key, value);
        UpBaseResult<Boolean> result = createSuccessResult(ret);
        callback.onResult(result);
    }

    @Override
    public void putIntValue(String key, int value, UpBaseCallback<Boolean> callback) {
        // 参数验证
        if (TextUtils.isEmpty(key)) {
            UpBaseResult<Boolean> result = createFailureResult("900003", "非法参数错误");
            callback.onResult(result);
            return;
        }
        UpStorage storage = UpStorageInjection.INSTANCE.getStorage();
        boolean ret = storage.putIntValue(key, value);
        UpBaseResult<Boolean> result = createSuccessResult(ret);
        callback.onResult(result);
    }

    @Override
    public void putLongValue(String key, long value, UpBaseCallback<Boolean> callback) {
        // 参数验证
        if (TextUtils.isEmpty(key)) {
            UpBaseResult<Boolean> result = createFailureResult("900003", "非法参数错误");
            callback.onResult(result);
            return;
        }
        UpStorage storage = UpStorageInjection.INSTANCE.getStorage();
        boolean ret = storage.putLongValue(key, value);
        UpBaseResult<Boolean> result = createSuccessResult(ret);
        callback.onResult(result);
    }

    @Override
    public void putStringValue(String key, String value, UpBaseCallback<Boolean> callback) {
        // 参数验证
        if (TextUtils.isEmpty(key) || value == null) {
            // A null value is refused here as well as an empty key, with the same code 900003. An
            // empty string value passes the check and is handed to storage.
            UpBaseResult<Boolean> result = createFailureResult("900003", "非法参数错误");
            callback.onResult(result);
            return;
        }
        UpStorage storage = UpStorageInjection.INSTANCE.getStorage();
        boolean ret = storage.putStringValue(key, value);
        UpBaseResult<Boolean> result = createSuccessResult(ret);
        callback.onResult(result);
    }

    @Override
    public void deleteNode(String key, UpBaseCallback<Boolean> callback) {
        // 参数验证
        if (TextUtils.isEmpty(key)) {
            UpBaseResult<Boolean> result = createFailureResult("900003", "非法参数错误");
            callback.onResult(result);
            return;
        }
        UpStorage storage = UpStorageInjection.INSTANCE.getStorage();
        // Whatever boolean storage returns for the delete is sent as success data. No storage
        // outcome is turned into a failure here.
        boolean ret = storage.deleteNode(key);
        UpBaseResult<Boolean> result = createSuccessResult(ret);
        callback.onResult(result);
    }

    @Override
    public void getBooleanSubNodes(String key, UpBaseCallback<List<UpBooleanNode>> callback) {
        // 参数验证
        if (TextUtils.isEmpty(key)) {
            UpBaseResult<List<UpBooleanNode>> result = createFailureResult("900003", "非法参数错误");
            callback.onResult(result);
            return;
        }
        UpStorage storage = UpStorageInjection.INSTANCE.getStorage();
        // The boolean and string sub-node queries take no sort order. The list from storage is
        // passed to the result as it is.
        List<UpBooleanNode> nodes = storage.getBooleanSubNodes(key);
        UpBaseResult<List<UpBooleanNode>> result = createSuccessResult(nodes);
        callback.onResult(result);
    }

    @Override
    public void getBooleanValue(String key, boolean defaultValue, UpBaseCallback<Boolean> callback) {
        // 参数验证
        if (TextUtils.isEmpty(key)) {
            UpBaseResult<Boolean> result = createFailureResult("900003", "非法参数错误");
            callback.onResult(result);
            return;
        }
        UpStorage storage = UpStorageInjection.INSTANCE.getStorage();
        // The default goes to storage unchanged. Storage chooses between the stored value and the
        // default, and the value it returns is wrapped as success.
        boolean ret = storage.getBooleanValue(key, defaultValue);
        UpBaseResult<Boolean> result = createSuccessResult(ret);
        callback.onResult(result);
    }

    @Override
    public void getDoubleSubNodes(String key, UpOrderedType sortType, UpBaseCallback<List<UpDoubleNode>> callback) {
        // 参数验证
        if (TextUtils.isEmpty(key) || sortType == null) {
            // The double, float, int and long sub-node queries also refuse a null sortType,
            // because it is passed straight to storage.
            UpBaseResult<List<UpDoubleNode>> result = createFailureResult("900003", "非法参数错误");
            callback.onResult(result);
            return;
        }
        UpStorage storage = UpStorageInjection.INSTANCE.getStorage();
        List<UpDoubleNode> nodes = storage.getDoubleSubNodes(key, sortType);
        UpBaseResult<List<UpDoubleNode>> result = createSuccessResult(nodes);
        callback.onResult(result);
    }

    @Override
    public void getDoubleValue(String key, double defaultValue, UpBaseCallback<Double> callback) {
        // 参数验证
        if (TextUtils.isEmpty(key)) {
            UpBaseResult<Double> result = createFailureResult("900003", "非法参数错误");
            callback.onResult(result);
            return;
        }
        UpStorage storage = UpStorageInjection.INSTANCE.getStorage();
        double ret = storage.getDoubleValue(key, defaultValue);
        UpBaseResult<Double> result = createSuccessResult(ret);
        callback.onResult(result);
    }

    @Override
    public void getFloatSubNodes(String key, UpOrderedType sortType, UpBaseCallback<List<UpFloatNode>> callback) {
        // 参数验证
        if (TextUtils.isEmpty(key) || sortType == null) {
            UpBaseResult<List<UpFloatNode>> result = createFailureResult("900003", "非法参数错误");
            callback.onResult(result);
            return;
        }
        UpStorage storage = UpStorageInjection.INSTANCE.getStorage();
        List<UpFloatNode> nodes = storage.getFloatSubNodes(key, sortType);
        UpBaseResult<List<UpFloatNode>> result = createSuccessResult(nodes);
        callback.onResult(result);
    }

    @Override
    public void getFloatValue(String key, float defaultValue, UpBaseCallback<Float> callback) {
        // 参数验证
        if (TextUtils.isEmpty(key)) {
            UpBaseResult<Float> result = createFailureResult("900003", "非法参数错误");
            callback.onResult(result);
            return;
        }
        UpStorage storage = UpStorageInjection.INSTANCE.getStorage();
        float ret = storage.getFloatValue(key, defaultValue);
        UpBaseResult<Float> result = createSuccessResult(ret);
        callback.onResult(result);
    }

    @Override
    public void getIntSubNodes(String key, UpOrderedType sortType, UpBaseCallback<List<UpIntegerNode>> callback) {
        // 参数验证
        if (TextUtils.isEmpty(key) || sortType == null) {
            UpBaseResult<List<UpIntegerNode>> result = createFailureResult("900003", "非法参数错误");
            callback.onResult(result);
            return;
        }
        UpStorage storage = UpStorageInjection.INSTANCE.getStorage();
        List<UpIntegerNode> nodes = null;
        // Only this query catches exceptions from storage. When it throws, the callback receives a
        // failure result carrying the exception message.
        try {
            // The success result is built and sent inside the try. An exception thrown by the
            // callback itself is therefore also caught, and that same callback is then answered
            // with a failure result.
            nodes = storage.getIntSubNodes(key, sortType);
            UpBaseResult<List<UpIntegerNode>> result = createSuccessResult(nodes);
            callback.onResult(result);
        } catch (Exception exception) {
            exception.printStackTrace();
            // The failure reuses code 900003 and carries the exception's message, which is null
            // for exceptions created without one.
            UpBaseResult<List<UpIntegerNode>> result = createFailureResult("900003", exception.getMessage());
            callback.onResult(result);
        }
    }

    @Override
    public void getIntValue(String key, int defaultValue, UpBaseCallback<Integer> callback) {
        // 参数验证
        if (TextUtils.isEmpty(key)) {
            UpBaseResult<Integer> result = createFailureResult("900003", "非法参数错误");
            callback.onResult(result);
            return;
        }
        UpStorage storage = UpStorageInjection.INSTANCE.getStorage();
        int ret = storage.getIntValue(key, defaultValue);
        UpBaseResult<Integer> result = createSuccessResult(ret);
        callback.onResult(result);
    }

    @Override
    public void getLongSubNodes(String key, UpOrderedType sortType, UpBaseCallback<List<UpLongNode>> callback) {
        // 参数验证
        if (TextUtils.isEmpty(key) || sortType == null) {
            UpBaseResult<List<UpLongNode>> result = createFailureResult("900003", "非法参数错误");
            callback.onResult(result);
            return;
        }
        UpStorage storage = UpStorageInjection.INSTANCE.getStorage();
        // Unlike getIntSubNodes, nothing is caught here. An exception from storage leaves the
        // method without any callback result.
        List<UpLongNode> nodes = storage.getLongSubNodes(key, sortType);
        UpBaseResult<List<UpLongNode>> result = createSuccessResult(nodes);
        callback.onResult(result);
    }

    @Override
    public void getLongValue(String key, long defaultValue, UpBaseCallback<Long> callback) {
        // 参数验证
        if (TextUtils.isEmpty(key)) {
            UpBaseResult<Long> result = createFailureResult("900003", "非法参数错误");
            callback.onResult(result);
            return;
        }
        UpStorage storage = UpStorageInjection.INSTANCE.getStorage();
        long ret = storage.getLongValue(key, defaultValue);
        UpBaseResult<Long> result = createSuccessResult(ret);
        callback.onResult(result);
    }

    @Override
    public void getStringSubNodes(String key, UpBaseCallback<List<UpStringNode>> callback) {
        // 参数验证
        if (TextUtils.isEmpty(key)) {
            UpBaseResult<List<UpStringNode>> result = createFailureResult("900003", "非法参数错误");
            callback.onResult(result);
            return;
        }
        UpStorage storage = UpStorageInjection.INSTANCE.getStorage();
        List<UpStringNode> nodes = storage.getStringSubNodes(key);
        UpBaseResult<List<UpStringNode>> result = createSuccessResult(nodes);
        callback.onResult(result);
    }

    @Override
    public void getStringValue(String key, String defaultValue, UpBaseCallback<String> callback) {
        // 参数验证
        if (TextUtils.isEmpty(key)) {
            UpBaseResult<String> result = createFailureResult("900003", "非法参数错误");
            callback.onResult(result);
            return;
        }
        if (defaultValue == null) {
            // A null default becomes an empty string before storage sees it. For example,
            // getStringValue(k, null, cb) behaves as getStringValue(k, "", cb).
            defaultValue = "";
        }
        UpStorage storage = UpStorageInjection.INSTANCE.getStorage();
        String ret = storage.getStringValue(key, defaultValue);
        UpBaseResult<String> result = createSuccessResult(ret);
        callback.onResult(result);
    }

    @Override
    public void putMemoryString(String key, String value, UpBaseCallback<Void> callback) {
        // 参数验证
        if (TextUtils.isEmpty(key) || value == null) {
            UpBaseResult<Void> result = createFailureResult("900003", "非法参数错误");
            callback.onResult(result);
            return;
        }
        UpStorage storage = UpStorageInjection.INSTANCE.getStorage();
        // putMemoryString gives back no value, so success with null data follows whenever the
        // storage call returns normally.
        storage.putMemoryString(key, value);
        UpBaseResult<Void> result = createSuccessResult(null);
        callback.onResult(result);

    }

    @Override
    public void getMemoryString(String key, String defaultValue, UpBaseCallback<JSONObject> callback) {
        // 参数验证
        if (TextUtils.isEmpty(key)) {
            UpBaseResult<JSONObject> result = createFailureResult("900003", "非法参数错误");
            callback.onResult(result);
            return;
        }
        if (defaultValue == null) {
            defaultValue = "";
        }
        UpStorage storage = UpStorageInjection.INSTANCE.getStorage();
        String ret = storage.getMemoryString(key, defaultValue);
        // Unlike getStringValue, the string is wrapped in a JSONObject under "value". For example,
        // a returned "abc" arrives as {"value":"abc"}.
        JSONObject data = new JSONObject();
        try {
            // With org.json, putting a null value removes the name. A null from storage would
            // therefore give an empty object with no value field.
            data.put("value", ret);
        } catch (JSONException exception) {
            // A JSON error is only logged. The success below is still sent with whatever data
            // holds at that point.
            UpPluginLog.logger().error(exception.getMessage(), exception);
            exception.printStackTrace();
        }
        UpBaseResult<JSONObject> result = createSuccessResult(data);
        callback.onResult(result);

    }

    @Override
    public void deleteMemoryString(String key, UpBaseCallback<Void> callback) {
        // 参数验证
        if (TextUtils.isEmpty(key)) {
            UpBaseResult<Void> result = createFailureResult("900003", "非法参数错误");
            callback.onResult(result);
            return;
        }
        UpStorage storage = UpStorageInjection.INSTANCE.getStorage();
        // Deleting a memory string gives back no value, so success with null data follows whatever
        // storage did with the key.
        storage.deleteMemoryString(key);
        UpBaseResult<Void> result = createSuccessResult(null);
        callback.onResult(result);
    }

    @Override
    public void clearMemoryString(UpBaseCallback<Void> callback) {
        UpStorage storage = UpStorageInjection.INSTANCE.getStorage();
        // This is the only request here with no argument check. Success with null data follows the
        // clear call.
        storage.clearMemoryString();
        UpBaseResult<Void> result = createSuccessResult(null);
        callback.onResult(result);
    }

    /**
     * Both id and key must be non-empty. The storage listener is created and registered only while
     * idListeners lacks the key, which holds for the first id, again after the last id has been
     * unregistered, and after release.
     */
    @Override
    public void registerDataChangeListener(String id, String key, UpBaseCallback<JSONObject> callback) {
        // 参数验证
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(key)) {
            UpBaseResult<JSONObject> result = createFailureResult("900003", "非法参数错误");
            callback.onResult(result);
            return;
        }
        if (idListeners == null) {
            idListeners = new ConcurrentHashMap<>();
            flags = new ConcurrentHashMap<>();
            idCallBacks = new ConcurrentHashMap<>();
        }
        UpPluginLog.logger().info("registerDataChangeListener unid= {} key= {}", id, key);
        // The listener is looked up by key. A second id for the same key takes the else branch and
        // adds no new storage listener, only its callback.
        if (!idListeners.containsKey(key)) {
            UpPluginLog.logger().info("registerDataChangeListener 初次监听");
            // Every later change on the key is reported to each id still in flags for the key,
            // through that id's callback and with that id as flag. Each callback also receives the
            // null-data success sent at the end of its register call.
            OnDataChangeListener dataChangeListener = new OnDataChangeListener() {
                @Override
                public void onDataChanged(UpStorage storage, String action, String changeKey) {
                    UpPluginLog.logger().info("action = {},key = {}", action, changeKey);
                    // The id list is read under the key captured at registration, not under the
                    // changeKey that storage reports. It is copied before the loop, so ids added
                    // or removed while callbacks run do not disturb this pass, and such changes
                    // take effect from the next notification.
                    for (String unid : new ArrayList<>(flags.get(key))) {
                        JSONObject data = new JSONObject();
                        try {
                            data.put("action", action);
                            data.put("key", changeKey);
                            data.put("flag", unid); // 监听标识id
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        UpBaseResult<JSONObject> result = createSuccessResult(data);
                        UpPluginLog.logger().info("OnDataChangeListener result= {}", result);
                        // The callback is looked up at notification time rather than captured, so
                        // the entry in idCallBacks for this key and id at that moment is what
                        // receives the result.
                        idCallBacks.get(key).get(unid).onResult(result);
                    }
                }
            };
            // The listener and both maps are filled before storage.registerDataChangeListener
            // runs. A notification delivered during or right after that call therefore already
            // finds the first id and its callback.
            idListeners.put(key, dataChangeListener);
            UpPluginLog.logger().info("registerDataChangeListener 添加监听，key={}", key);
            // 添加数据监听id标识
            ArrayList<String> unidList = new ArrayList<>();
            unidList.add(id);
            // A fresh list and a fresh map replace any left over for this key, such as the empty
            // ones kept after the last id was unregistered.
            flags.put(key, unidList);
            ConcurrentHashMap<String, UpBaseCallback<JSONObject>> unidCallBacks = new ConcurrentHashMap<>();
            unidCallBacks.put(id, callback);
            idCallBacks.put(key, unidCallBacks);
            UpPluginLog.logger().info("registerDataChangeListener 添加unid，unidList={}", unidList);
            // 底层设置监听
            UpStorageInjection.INSTANCE.getStorage().registerDataChangeListener(key, dataChangeListener);
        } else { // 已经存在该节点的监听
            ArrayList<String> unidList = flags.get(key);
            // If flags has no list for the key, a new empty one is used so the id can still be
            // recorded.
            if (unidList== null) {
                unidList = new ArrayList<>();
            }
            // Duplicate ids are ignored and keep their first callback, so one unregister call per id
            // is enough to remove it.
            if (!unidList.contains(id)) {
                UpPluginLog.logger().info("registerDataChangeListener 更新unid，unidList={}", unidList);
                // Adding to the lists is all that is needed here. The existing storage listener
                // reads flags and idCallBacks on every change, so the new id is reached from the
                // next change on.
                unidList.add(id);
                if (idCallBacks.get(key) == null) {
                    idCallBacks.put(key, new ConcurrentHashMap<>());
                }
                idCallBacks.get(key).put(id, callback);
            } else {
                UpPluginLog.logger().info("registerDataChangeListener 已经存在该监听id,不重复添加,unid={}", id);
            }
            // Putting the list back matters only when it was newly created above. Otherwise it
            // stores the same list object again.
            flags.put(key, unidList);
        }
        // 完成监听
        UpBaseResult<JSONObject> result = createSuccessResult(null);
        // Every path past validation ends here, so a duplicate id is also answered with success
        // and null data.
        callback.onResult(result);
    }

    @Override
    public void registerDataChangeListener(String key, UpBaseCallback<JSONObject> callback) {
        // In the callback-list scheme, the callback gets a failure for an empty key and otherwise
        // only change results. This method sends no result when registration succeeds.
        UpPluginLog.logger().info("registerDataChangeListener key= {}", key);
        // 参数验证
        if (TextUtils.isEmpty(key)) {
            UpBaseResult<JSONObject> result = createFailureResult("900003", "非法参数错误");
            callback.onResult(result);
            return;
        }
        if (listeners == null) {
            listeners = new ConcurrentHashMap<>();
            listenerCallBacks = new ConcurrentHashMap<>();
        }
        // listeners is shared with registerNodeDataChangeListener, so a key registered by that
        // method also leads to the else branch here, where only the callback is appended.
        if (!listeners.containsKey(key)) {
            UpPluginLog.logger().debug("registerDataChangeListener key is {} not register so register", key);
            OnDataChangeListener dataChangeListener = new OnDataChangeListener() {
                @Override
                public void onDataChanged(UpStorage storage, String action, String changeKey) {
                    try {
                        JSONObject data = new JSONObject();
                        UpPluginLog.logger().info("onDataChanged action = {},key = {}", action, changeKey);
                        data.put("action", action);
                        data.put("key", changeKey);
                        UpBaseResult<JSONObject> result = createSuccessResult(data);
                        UpPluginLog.logger().info("OnDataChangeListener result= {}", result);

                        // Callbacks are looked up under the changeKey that storage reports, not
                        // the registered key. Any exception in this block, including one from a
                        // null list when nothing is stored under changeKey, is caught and logged.
                        List<UpBaseCallback> callBackList = listenerCallBacks.get(changeKey);
                        // Callbacks run in list order. If one throws, the callbacks after it miss
                        // this change, because the catch ends the loop.
                        for (int index = 0; index < callBackList.size(); index ++ ) {
                            UpBaseCallback upBaseCallback = callBackList.get(index);
                            upBaseCallback.onResult(result);
                        }
                    } catch (Exception exception) {
                        UpPluginLog.logger().error("notify OnDataChangeListener error key is {}", changeKey, exception);
                    }
                }
            };
            // The listener is recorded and the callback listed before storage registration, so an
            // early notification already finds the callback.
            listeners.put(key, dataChangeListener);
            if (listenerCallBacks.get(key) == null) {
                List<UpBaseCallback> callBackList = new ArrayList<>();
                callBackList.add(callback);
                listenerCallBacks.put(key, callBackList);
            } else {
                listenerCallBacks.get(key).add(callback);
            }
            // 底层设置监听
            UpStorageInjection.INSTANCE.getStorage().registerDataChangeListener(key, dataChangeListener);
        } else {
            UpPluginLog.logger().debug("registerDataChangeListener key is {} register so return", key);
            // When the key has a listener but no callback list, the callback is not stored and
            // receives nothing, not even a result for this call.
            if (listenerCallBacks.get(key) != null) {
                listenerCallBacks.get(key).add(callback);
            }

        }

    }

    @Override
    public void unregisterDataChangeListener(String id, String key, UpBaseCallback<Void> callback) {
        // 参数验证
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(key)) {
            UpBaseResult<Void> result = createFailureResult("900003", "非法参数错误");
            callback.onResult(result);
            return;
        }
        UpPluginLog.logger().info("unregisterDataChangeListener unid={},key={}", id, key);
        // Only ids registered through the id scheme are found here. A key known only to the
        // callback-list scheme is not in flags, so the call is just logged.
        if (flags!= null && flags.containsKey(key) ) {
            // 获取其他监听
            ArrayList<String> unidList = flags.get(key);
            UpPluginLog.logger().info("unregisterDataChangeListener 监听列表 unidList={}", unidList);
            if (unidList.contains(id)) { // 存在该监听id
                // id is a String, so ArrayList.remove(Object) runs and drops the entry equal to id
                // instead of treating it as an index.
                unidList.remove(id);
                idCallBacks.get(key).remove(id);
                UpPluginLog.logger().info("unregisterDataChangeListener 移除该unid监听={}", id);
                if (unidList.isEmpty()) { // 没有其他监听
                    UpPluginLog.logger().info("unregisterDataChangeListener 监听列表为空,解除节点监听key={}", key);
                    // 解除监听
                    OnDataChangeListener listener = idListeners.get(key);
                    // The listener object stored at registration is passed to storage. idListeners
                    // then drops the key, so the next registration for that key takes the
                    // first-time branch and registers a new listener.
                    UpStorageInjection.INSTANCE.getStorage().unregisterDataChangeListener(key, listener);
                    // flags keeps the key with an empty list, and idCallBacks keeps it with an
                    // empty map. Neither entry is removed here.
                    idListeners.remove(key);
                } else { // 还存在其他监听
                    // 更新监听标识id列表
                    flags.put(key, unidList);
                    UpPluginLog.logger().info("unregisterDataChangeListener 更新监听列表 unidList={}", unidList);
                }
            } else {
                UpPluginLog.logger().info("unregisterDataChangeListener 不存在该unid监听={}", id);
            }
        } else { // 该节点没有监听
            UpPluginLog.logger().info("unregisterDataChangeListener 不存在该节点监听={}", key);
            UpPluginLog.logger().info("unregisterDataChangeListener 节点监听列表={}", flags == null ? "" : flags.keySet());
        }

        // 完成取消监听
        UpBaseResult<Void> result = createSuccessResult(null);
        // Success with null data is sent whether or not the id or key was found. The result does
        // not tell a caller whether anything was removed.
        callback.onResult(result);
    }

    @Override
    public void unregisterDataChangeListener(String key, UpBaseCallback<Void> callback) {
        // The given callback object is taken out of the key's list, and the storage listener is
        // removed only when the list becomes empty.
        UpPluginLog.logger().info("unregisterDataChangeListener key={}", key);
        // 参数验证
        if (TextUtils.isEmpty(key)) {
            UpBaseResult<Void> result = createFailureResult("900003", "非法参数错误");
            callback.onResult(result);
            return;
        }
        // The list is null if the key was never registered or was already fully removed. In that
        // case the callback receives success at once.
        List<UpBaseCallback> callBackList = listenerCallBacks.get(key);
        if (callBackList == null) {
            UpBaseResult<Void> result = createSuccessResult(null);
            callback.onResult(result);
            return;
        }
        for (Iterator<UpBaseCallback> iterator = callBackList.iterator(); iterator.hasNext(); ) {
            UpBaseCallback listener = iterator.next();
            // Entries are matched by reference, so only the very object passed at registration is
            // removed, and only its first occurrence.
            if (listener == callback) {
                iterator.remove();
                break;
            }
        }
        // For example, with two callbacks registered on a key, the first unregister leaves size 1
        // and keeps the storage listener. The second leaves size 0 and removes it.
        if (callBackList.size() <= 0) {
            listenerCallBacks.remove(key);
            // listeners.get(key) is read before listeners.remove(key), so the stored listener
            // object is what the unregister call receives.
            UpStorageInjection.INSTANCE.getStorage().unregisterDataChangeListener(key, listeners.get(key));
            listeners.remove(key);
        }
        // 完成取消监听
        UpBaseResult<Void> result = createSuccessResult(null);
        callback.onResult(result);
    }

    @Override
    public void registerNodeDataChangeListener(final String key, UpBaseCallback<JSONObject> callback) {
        // This uses the same callback-list maps and dispatch as registerDataChangeListener(key,
        // callback), but asks storage to watch the node through registerNodeChangeListener. No
        // result is sent when registration succeeds.
        UpPluginLog.logger().info("registerNodeDataChangeListener key= {}", key);

        // 参数验证
        if (TextUtils.isEmpty(key)) {
            UpBaseResult<JSONObject> result = createFailureResult("900003", "非法参数错误");
            callback.onResult(result);
            return;
        }
        if (listeners == null) {
            listeners = new ConcurrentHashMap<>();
            listenerCallBacks = new ConcurrentHashMap<>();
        }
        // A key already present from registerDataChangeListener(key, callback) takes the else
        // branch, so it gets no node listener of its own, only an appended callback.
        if (!listeners.containsKey(key)) {
            UpPluginLog.logger().debug("registerNodeDataChangeListener key is {} not register so register", key);
            OnDataChangeListener dataChangeListener = new OnDataChangeListener() {
                @Override
                public void onDataChanged(UpStorage storage, String action, String changeKey) {
                    try {
                        JSONObject data = new JSONObject();
                        UpPluginLog.logger().info("onDataChanged action = {},key = {}", action, changeKey);
                        data.put("action", action);
                        data.put("key", changeKey);
                        UpBaseResult<JSONObject> result = createSuccessResult(data);
                        UpPluginLog.logger().info("OnDataChangeListener result= {}", result);

                        // Callbacks are found under the changeKey that storage reports. Any
                        // exception while notifying is caught and logged for that change only.
                        List<UpBaseCallback> callBackList = listenerCallBacks.get(changeKey);
                        for (int index = 0; index < callBackList.size(); index ++ ) {
                            UpBaseCallback upBaseCallback = callBackList.get(index);
                            upBaseCallback.onResult(result);
                        }
                    } catch (Exception exception) {
                        UpPluginLog.logger().error("notify OnDataChangeListener error key is {}", changeKey, exception);
                    }
                }
            };
            listeners.put(key, dataChangeListener);
            if (listenerCallBacks.get(key) == null) {
                List<UpBaseCallback> callBackList = new ArrayList<>();
                callBackList.add(callback);
                listenerCallBacks.put(key, callBackList);
            } else {
                listenerCallBacks.get(key).add(callback);
            }
            // 底层设置监听
            UpStorageInjection.INSTANCE.getStorage().registerNodeChangeListener(key, dataChangeListener);
        } else {
            UpPluginLog.logger().debug("registerNodeDataChangeListener key is {} register so return", key);
            // As in the data variant, a callback for a key that has a listener but no list is
            // dropped without any result.
            if (listenerCallBacks.get(key) != null) {
                listenerCallBacks.get(key).add(callback);
            }
        }
    }

    @Override
    public void unregisterNodeDataChangeListener(String key, UpBaseCallback<Void> callback) {
        UpPluginLog.logger().info("unregisterNodeDataChangeListener key={}", key);
        // 参数验证
        if (TextUtils.isEmpty(key)) {
            UpBaseResult<Void> result = createFailureResult("900003", "非法参数错误");
            callback.onResult(result);
            return;
        }
        // Callbacks are matched by reference and one occurrence is removed, as in
        // unregisterDataChangeListener(key, callback).
        List<UpBaseCallback> callBackList = listenerCallBacks.get(key);
        if (callBackList == null) {
            UpBaseResult<Void> result = createSuccessResult(null);
            callback.onResult(result);
            return;
        }
        for (Iterator<UpBaseCallback> iterator = callBackList.iterator(); iterator.hasNext(); ) {
            UpBaseCallback listener = iterator.next();
            if (listener == callback) {
                iterator.remove();
                break;
            }
        }
        if (callBackList.size() <= 0) {
            listenerCallBacks.remove(key);
            // When the list empties, the node-level unregister receives the listener stored for
            // the key, and both maps then drop the key.
            UpStorageInjection.INSTANCE.getStorage().unregisterNodeChangeListener(key, listeners.get(key));
            listeners.remove(key);
        }
        // 完成取消监听
        UpBaseResult<Void> result = createSuccessResult(null);
        callback.onResult(result);
    }

    /**
     * 资源释放
     */
    public void release() {
        // 解除数据监听
        if (idListeners != null && !idListeners.isEmpty()) {
            // release sends no results to any stored callback. Callbacks simply stop being
            // notified once their storage listener is unregistered and the maps are cleared.
            Set<String> keys = idListeners.keySet();
            for (String key : keys) {
                OnDataChangeListener listener = idListeners.get(key);
                // Each id-scheme listener is unregistered under its key before idListeners is
                // cleared. Clearing first would lose the listener objects that the unregister
                // calls take.
                UpStorageInjection.INSTANCE.getStorage().unregisterDataChangeListener(key, listener);
            }
            idListeners.clear();
        }
        // 清除数据监听id标识
        if (flags != null) {
            // flags and idCallBacks are cleared even when idListeners was empty, which also drops
            // any empty entries left by unregister.
            flags.clear();
        }
        if (idCallBacks != null) {
            idCallBacks.clear();
        }
        if (listeners != null && !listeners.isEmpty()) {
            Set<String> keys = listeners.keySet();
            for (String key : keys) {
                OnDataChangeListener listener = listeners.get(key);
                UpStorageInjection.INSTANCE.getStorage().unregisterDataChangeListener(key, listener);
            }
            listeners.clear();
        }
        if (listenerCallBacks != null && !listenerCallBacks.isEmpty()) {
            // After this, listeners and listenerCallBacks are empty, so the next register call for
            // any key creates and registers a new storage listener.
            listenerCallBacks.clear();
        }
    }
}
