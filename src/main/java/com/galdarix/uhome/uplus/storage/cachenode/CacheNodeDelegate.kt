package com.galdarix.uhome.uplus.storage.cachenode

import com.galdarix.uhome.uplus.storage.node.UpNodeData
import com.galdarix.uhome.uplus.storage.node.UpNodeType

/**
 * Contract for a node store that mirrors persisted path nodes in memory; names are slash-separated
 * paths, so a node "a/b" is a child of "a".
 */
interface CacheNodeDelegate {

    /**
     * 加载节点数据到全局内存
     */
    fun loadNodeToMemory()

    /**
     * 创建节点数据
     *
     * @param name 节点名称
     * @param type 节点类型
     * @param value 节点数据
     */
    fun createNodeData(name: String, type: UpNodeType, value: String?): UpNodeData?

    /**
     * 更新节点数据
     *
     * @param uuid 节点uuid
     * @param type 节点类型
     * @param value 节点数据
     * @return 更新结果
     */
    fun updateNodeData(name: String, uuid: String, type: UpNodeType, value: String?): Boolean

    /**
     * 根据节点名称删除节点
     *
     * @param name 节点名称
     * @return 删除结果
     */
    fun deleteNodeData(name: String): Boolean

    /**
     * 根据全局名称获取节点
     *
     * @param name 节点全称
     * @return 节点数据
     */
    fun searchNodeData(name: String): UpNodeData?

    /**
     * 获取子节点列表
     *
     * @param name 节点名称
     * @return 子节点列表
     */
    fun searchChildrenData(name: String): List<UpNodeData>
}
