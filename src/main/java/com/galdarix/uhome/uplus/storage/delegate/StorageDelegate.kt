/*
 * Declares storage operations on named nodes: create, delete, update by uuid, lookup of one node,
 * all nodes or children, dropping the whole table, and transaction control calls.
 */
package com.galdarix.uhome.uplus.storage.delegate

import com.galdarix.uhome.uplus.storage.node.UpNodeData
import com.galdarix.uhome.uplus.storage.node.UpNodeType

interface StorageDelegate {
    fun createNode(name: String, type: UpNodeType, value: String?): UpNodeData?
    fun deleteNode(name: String): Boolean
    fun updateNode(uuid: String, type: UpNodeType, value: String?): Boolean
    fun searchAllNode(): List<UpNodeData>
    fun searchNode(name: String): UpNodeData?
    fun searchChildren(name: String): List<UpNodeData>
    fun deleteNodeTable()

    fun beginTransaction(): Boolean
    fun endTransaction(): Boolean
    fun setTransactionSuccessful(): Boolean
}
