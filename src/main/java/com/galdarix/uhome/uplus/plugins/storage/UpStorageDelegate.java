/*
 * Declares a storage contract in which every method returns void and hands its outcome to an
 * UpBaseCallback, so callers read results, confirmation or change notices only through the
 * callback. The methods fall into typed key writes, typed key reads, sub-node listings, node
 * deletion, change-listener registration, and a separate set of string operations named as memory
 * entries.
 */
package com.galdarix.uhome.uplus.plugins.storage;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.uplus.storage.UpOrderedType;
import com.galdarix.uhome.uplus.storage.node.UpBooleanNode;
import com.galdarix.uhome.uplus.storage.node.UpDoubleNode;
import com.galdarix.uhome.uplus.storage.node.UpFloatNode;
import com.galdarix.uhome.uplus.storage.node.UpIntegerNode;
import com.galdarix.uhome.uplus.storage.node.UpLongNode;
import com.galdarix.uhome.uplus.storage.node.UpStringNode;

import java.util.List;

import org.json.JSONObject;

public interface UpStorageDelegate {

    /**
     * Each typed write takes the key, a value of that primitive or String type, and a Boolean
     * callback for the outcome.
     */
    void putStringValue(String key, String value, UpBaseCallback<Boolean> callback);
    void putIntValue(String key, int value, UpBaseCallback<Boolean> callback);
    void putLongValue(String key, long value, UpBaseCallback<Boolean> callback);
    void putDoubleValue(String key, double value, UpBaseCallback<Boolean> callback);
    void putFloatValue(String key, float value, UpBaseCallback<Boolean> callback);
    void putBooleanValue(String key, boolean value, UpBaseCallback<Boolean> callback);
    /**
     * Each typed read takes a default of the same type its callback carries, so the supplied
     * fallback and the delivered value share one type.
     */
    void getStringValue(String key, String defaultValue, UpBaseCallback<String> callback);
    void getIntValue(String key, int defaultValue, UpBaseCallback<Integer> callback);
    void getLongValue(String key, long defaultValue, UpBaseCallback<Long> callback);
    void getDoubleValue(String key, double defaultValue, UpBaseCallback<Double> callback);
    void getFloatValue(String key, float defaultValue, UpBaseCallback<Float> callback);
    void getBooleanValue(String key, boolean defaultValue, UpBaseCallback<Boolean> callback);
    /**
     * The String and Boolean listings take no UpOrderedType argument, unlike the numeric listings
     * below.
     */
    void getStringSubNodes(String key, UpBaseCallback<List<UpStringNode>> callback);
    /**
     * The Integer, Long, Double and Float listings take an UpOrderedType alongside the key.
     */
    void getIntSubNodes(String key, UpOrderedType orderedType, UpBaseCallback<List<UpIntegerNode>> callback);
    void getLongSubNodes(String key, UpOrderedType orderedType, UpBaseCallback<List<UpLongNode>> callback);
    void getDoubleSubNodes(String key, UpOrderedType orderedType, UpBaseCallback<List<UpDoubleNode>> callback);
    void getFloatSubNodes(String key, UpOrderedType orderedType, UpBaseCallback<List<UpFloatNode>> callback);
    void getBooleanSubNodes(String key, UpBaseCallback<List<UpBooleanNode>> callback);
    void deleteNode(String key, UpBaseCallback<Boolean> callback);
    /**
     * Both registration overloads deliver change notices as JSONObject; the second adds a dataType
     * string.
     */
    void registerDataChangeListener(String key, UpBaseCallback<JSONObject> listener);
    void registerDataChangeListener(String key, String dataType, UpBaseCallback<JSONObject> listener);
    /**
     * Unregistration mirrors the registration overloads but confirms through a Void callback.
     */
    void unregisterDataChangeListener(String key, UpBaseCallback<Void> callback);
    void unregisterDataChangeListener(String key, String dataType, UpBaseCallback<Void> callback);
    void registerNodeDataChangeListener(String key, UpBaseCallback<JSONObject> listener);
    void unregisterNodeDataChangeListener(String key, UpBaseCallback<Void> callback);

    void putMemoryString(String key, String value, UpBaseCallback<Void> callback);
    /**
     * Unlike getStringValue, this read delivers a JSONObject rather than a String to its callback.
     */
    void getMemoryString(String key, String defaultValue, UpBaseCallback<JSONObject> callback);
    void deleteMemoryString(String key, UpBaseCallback<Void> callback);
    void clearMemoryString(UpBaseCallback<Void> callback);
}
