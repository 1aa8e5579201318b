/*
 * Keeps an in-memory map from full node path to node in front of a StorageDelegate. Each write
 * goes to storage first and touches the map only when storage reports success, so a failed write
 * leaves the cache as it was. Reads check the map first and fall back to storage, caching what
 * they find. When built with auto-load, the whole store is copied into the map during
 * construction, which lets child lookups be answered from memory. Paths are split by '/', and a
 * node's descendants are the keys that begin with its name plus '/'.
 */
package com.galdarix.uhome.uplus.storage.cachenode

import com.galdarix.uhome.uplus.storage.delegate.StorageDelegate
import com.galdarix.uhome.uplus.storage.node.UpNodeData
import com.galdarix.uhome.uplus.storage.node.UpNodeType
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.concurrent.ConcurrentHashMap

class UpCacheNodeManager constructor(private val storageDelegate: StorageDelegate, private val isAutoLoadNodeToMemory: Boolean) :
    CacheNodeDelegate {

    // 节点全局缓存
    private val nodeCacheMap = ConcurrentHashMap<String, UpNodeData>()

    init {
        // Runs inside the constructor, so the storage delegate must already be able to answer
        // searchAllNode.
        if (isAutoLoadNodeToMemory) {
            loadNodeToMemory()
        }
    }

    override fun createNodeData(name: String, type: UpNodeType, value: String?): UpNodeData? {
        val nodeData = storageDelegate.createNode(name, type, value)
        if (nodeData != null) {
            appendMemoryNode(nodeData)
        }
        return nodeData
    }

    override fun updateNodeData(name: String, uuid: String, type: UpNodeType, value: String?): Boolean {
        val result = storageDelegate.updateNode(uuid, type, value)
        if (result) {
            updateMemoryNode(name, value)
        }
        return result
    }

    override fun deleteNodeData(name: String): Boolean {
        val result = storageDelegate.deleteNode(name)
        if (result) {
            deleteMemoryNode(name)
        }
        return result
    }

    override fun searchNodeData(name: String): UpNodeData? {
        // A name that storage doesn't find is not cached, so every later lookup for it asks
        // storage again.
        if (nodeCacheMap.containsKey(name)) {
            return nodeCacheMap[name]
        } else {
            val nodeData = storageDelegate.searchNode(name)
            if (nodeData != null) {
                nodeCacheMap[name] = nodeData
                return nodeData
            }
        }
        return null
    }

    override fun searchChildrenData(name: String): List<UpNodeData> {
        val nodeList: List<UpNodeData>
        // Children are read from memory only when all nodes were auto-loaded and the parent itself
        // is cached; otherwise storage is asked instead.
        if (isAutoLoadNodeToMemory && nodeCacheMap.containsKey(name)) {
            val cacheList = ArrayList<UpNodeData>()
            val tempMap = LinkedHashMap<String, UpNodeData>()
            val iterator = this.nodeCacheMap.entries.iterator()
            while (iterator.hasNext()) {
                val entry = iterator.next()
                val key = entry.key
                // The trailing slash keeps look-alike siblings out: for "a", the keys "a/b" and
                // "a/b/c" match, but "ab" and "a" itself do not.
                if (key.startsWith("$name/")) {
                    tempMap[entry.key] = entry.value
                }
            }
            val tempList = tempMap.values.toList()
            if (tempList.isNotEmpty()) {
                cacheList.addAll(tempList)
            }
            nodeList = cacheList
        } else {
            // Every descendant returned by storage is put in the map, replacing any entry with the
            // same name.
            nodeList = storageDelegate.searchChildren(name)
            if (nodeList.isNotEmpty()) {
                for (nodeData in nodeList) {
                    nodeCacheMap[nodeData.name] = nodeData
                }
            }
        }
        return nodeList
    }

    private fun deleteMemoryNode(name: String) {
        // Cached descendants are removed even if the parent itself was never cached.
        if (nodeCacheMap.isNotEmpty()) {
            val nodeIterator = nodeCacheMap.entries.iterator()
            while (nodeIterator.hasNext()) {
                val entry = nodeIterator.next()
                val key = entry.key
                if (name == key || key.startsWith("$name/")) {
                    nodeCacheMap.remove(entry.key)
                }
            }
        }
    }

    /**
     * An entry already cached under the same name is kept and not replaced.
     */
    private fun appendMemoryNode(node: UpNodeData) {
        if (!nodeCacheMap.containsKey(node.name)) {
            nodeCacheMap[node.name] = node
        }
    }

    private fun updateMemoryNode(name: String, value: String?) {
        // Only the value of the cached object is replaced. A name that isn't cached stays
        // uncached.
        if (nodeCacheMap.containsKey(name)) {
            val nodeData = nodeCacheMap[name]
            if (nodeData != null) {
                nodeData.value = value
            }
        }
    }

    /**
     * Entries are added or overwritten, but none are removed, so map entries that have no row in
     * storage survive a reload.
     */
    override fun loadNodeToMemory() {
        val nodeDataList = storageDelegate.searchAllNode()
        for (nodeData in nodeDataList) {
            nodeCacheMap[nodeData.name] = nodeData
        }
    }

    /**
     * 获取节点缓存
     */
    fun searchMemoryAllNode() = ConcurrentHashMap(nodeCacheMap)
}
