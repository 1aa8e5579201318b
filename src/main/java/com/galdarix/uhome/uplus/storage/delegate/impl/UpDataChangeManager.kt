/*
 * Keeps two separate listener registries for one UpStorage, each a LinkedHashMap from key to a set
 * of listeners with its own lock. Data listeners are called only for the exact key given to
 * notifyDataChange, while node listeners are called for every name
 * UpStorageHelper.makeNamesReverse returns for the key. Callbacks run on the notifying thread
 * while that registry's lock is held, and receive the storage, the action and the changed key.
 */
package com.galdarix.uhome.uplus.storage.delegate.impl

import com.galdarix.uhome.uplus.storage.OnDataChangeListener
import com.galdarix.uhome.uplus.storage.UpStorage
import com.galdarix.uhome.uplus.storage.UpStorageHelper
import com.galdarix.uhome.uplus.storage.UpStorageLog
import com.galdarix.uhome.uplus.storage.delegate.UpDataChangeNotifier

internal class UpDataChangeManager(private val storage: UpStorage) : UpDataChangeNotifier {

    // 内存数据监听器列表
    private val memoryChangeMap = LinkedHashMap<String, MutableSet<OnDataChangeListener>>()
    /**
     * Each map is read and written only under its own lock, so data and node notifications do not
     * block each other.
     */
    private val memoryLock = Object()

    // key和节点有关的监听器列表
    private val nodeChangeMap = LinkedHashMap<String, MutableSet<OnDataChangeListener>>()
    private val nodeLock = Object()

    /**
     * 注册数据监听器
     */
    override fun registerDataChangeListener(key: String, listener: OnDataChangeListener) {
        synchronized(memoryLock) {
            registerListener(memoryChangeMap, key, listener)
        }
    }

    /**
     * 反注册数据监听器
     */
    override fun unregisterDataChangeListener(key: String, listener: OnDataChangeListener) {
        synchronized(memoryLock) {
            unregisterListener(memoryChangeMap, key, listener)
        }
    }

    override fun notifyDataChange(action: String, key: String) {
        synchronized(memoryLock) {
            notifyChange(memoryChangeMap, action, key)
        }
    }

    /**
     * 注册数据监听器
     */
    override fun registerNodeChangeListener(key: String, listener: OnDataChangeListener) {
        synchronized(nodeLock) {
            registerListener(nodeChangeMap, key, listener)
        }
    }

    /**
     * 反注册数据监听器
     */
    override fun unregisterNodeChangeListener(key: String, listener: OnDataChangeListener) {
        synchronized(nodeLock) {
            unregisterListener(nodeChangeMap, key, listener)
        }
    }

    /**
     * 本节点或父节点有变化，则通知
     */
    override fun notifyNodeChange(action: String, key: String) {
        synchronized(nodeLock) {
            // Names are visited in the order makeNamesReverse returns them; a listener registered
            // under several of these names is called once per name, each time with the original
            // key rather than the name it was registered under.
            for (name in UpStorageHelper.makeNamesReverse(key)) {
                nodeChangeMap[name]?.let {
                    // A copy is iterated because the monitor is reentrant: a callback on this
                    // thread may register or unregister listeners, which would otherwise disturb
                    // iteration of the live set.
                    for (listener in it.toList()) {
                        UpStorageLog.logger().info("notifyNodeChange start listenerKey=$name, action=$action, key=$key")
                        listener.onDataChanged(storage, action, key)
                        UpStorageLog.logger().info("notifyNodeChange end listenerKey=$name, action=$action, key=$key")
                    }
                }
            }
        }
    }

    override fun hasNodeOrParentNodeListener(key: String): Boolean {
        synchronized(nodeLock) {
            return UpStorageHelper.makeNamesReverse(key).any { nodeChangeMap.containsKey(it) } // 监听是可以向上父节点的变化的
        }
    }

    private fun registerListener(
        map: MutableMap<String, MutableSet<OnDataChangeListener>>,
        key: String,
        listener: OnDataChangeListener
    ) {
        // Sets keep a listener once per key, so registering it again does not cause repeated
        // calls.
        val set = map[key]
        if (set == null) {
            map[key] = mutableSetOf(listener)
        } else {
            set.add(listener)
        }
    }

    private fun unregisterListener(
        map: MutableMap<String, MutableSet<OnDataChangeListener>>,
        key: String,
        listener: OnDataChangeListener
    ) {
        if (map.containsKey(key)) {
            val set = map[key]
            // Removing the last listener leaves an empty set under the key; that entry goes only
            // on a later unregister for the same key, and until then hasNodeOrParentNodeListener
            // still counts it because it checks containsKey.
            if (set == null || set.size == 0) {
                map.remove(key)
            } else {
                set.remove(listener)
            }
        }
    }

    private fun notifyChange(
        map: Map<String, MutableSet<OnDataChangeListener>>,
        action: String,
        key: String
    ) {
        map[key]?.let {
            for (listener in it.toList()) {
                listener.onDataChanged(storage, action, key)
            }
        }
    }

}
