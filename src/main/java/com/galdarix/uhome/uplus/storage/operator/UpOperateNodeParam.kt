/*
 * Carries everything one node operation needs: the storage delegate for transactions, the change
 * notifier, the cache node manager, and the target name, value and type.
 */
package com.galdarix.uhome.uplus.storage.operator

import com.galdarix.uhome.uplus.storage.cachenode.CacheNodeDelegate
import com.galdarix.uhome.uplus.storage.delegate.StorageDelegate
import com.galdarix.uhome.uplus.storage.delegate.UpDataChangeNotifier
import com.galdarix.uhome.uplus.storage.node.UpNodeType

/**
 * 节点事件封装
 *
 * @name 节点名称
 * @value 节点值
 * @type 节点类型
 * @cacheNodeManager 节点管理器
 */
class UpOperateNodeParam(
    val storageDelegate: StorageDelegate,
    val dataChangeDelegate: UpDataChangeNotifier,
    val cacheNodeManager: CacheNodeDelegate,
    val name: String,
    var value: String,
    var type: UpNodeType
) {

    /**
     * The logged form lists only name, value and type; the three delegates are left out.
     */
    override fun toString(): String {
        return "UpOperateNodeParam(name='$name', value=$value, type=$type)"
    }
}
