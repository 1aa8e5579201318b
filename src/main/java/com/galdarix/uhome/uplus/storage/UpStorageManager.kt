package com.galdarix.uhome.uplus.storage

import com.galdarix.uhome.uplus.storage.cachenode.CacheNodeDelegate
import com.galdarix.uhome.uplus.storage.cachenode.UpCacheNodeManager
import com.galdarix.uhome.uplus.storage.delegate.StorageDelegate
import com.galdarix.uhome.uplus.storage.delegate.UpDataChangeNotifier
import com.galdarix.uhome.uplus.storage.delegate.impl.UpDataChangeManager
import com.galdarix.uhome.uplus.storage.node.UpBooleanNode
import com.galdarix.uhome.uplus.storage.node.UpDoubleNode
import com.galdarix.uhome.uplus.storage.node.UpFloatNode
import com.galdarix.uhome.uplus.storage.node.UpIntegerNode
import com.galdarix.uhome.uplus.storage.node.UpLongNode
import com.galdarix.uhome.uplus.storage.node.UpNodeData
import com.galdarix.uhome.uplus.storage.node.UpNodeType
import com.galdarix.uhome.uplus.storage.node.UpStringNode
import com.galdarix.uhome.uplus.storage.node.UpTypedNode
import com.galdarix.uhome.uplus.storage.operator.UpNodeOperatorFactory
import com.galdarix.uhome.uplus.storage.operator.UpOperateNodeParam
import com.galdarix.uhome.uplus.storage.operator.UpOperatorType

/**
 * Storage manager
 */
class UpStorageManager(
    storageDelegate: StorageDelegate,
    isAutoLoadNodeToMemory: Boolean
) : UpStorage {

    /**
     * node operation lock
     */
    private val databaseLock = Any()

    /**
     * in memory cache
     */
    private val stringMap = mutableMapOf<String, String?>()

    /**
     * data change delegate
     */
    private val dataChangeDelegate: UpDataChangeNotifier = UpDataChangeManager(this)

    /**
     * cache node manager
     */
    private val cacheNodeManager: CacheNodeDelegate = UpCacheNodeManager(storageDelegate, isAutoLoadNodeToMemory)

    /**
     * storage delegate
     */
    private val storageDelegate: StorageDelegate = storageDelegate

    /**
     * save int node
     * @param name node id
     * @param value int value
     * @return success or not
     */
    override fun putIntValue(name: String?, value: Int): Boolean {
        // Every typed put stores the value as text with its node type. For example, 42 becomes
        // "42", and the matching getter parses it back.
        return putValue(name, value.toString(), UpNodeType.INTEGER)
    }

    /**
     * save long node
     * @param name node id
     * @param value long value
     * @return success or not
     */
    override fun putLongValue(name: String?, value: Long): Boolean {
        return putValue(name, value.toString(), UpNodeType.LONG)
    }

    /**
     * save float node
     * @param name node id
     * @param value float value
     * @return success or not
     */
    override fun putFloatValue(name: String?, value: Float): Boolean {
        // Float text comes from Kotlin toString, so 1.5f is stored as "1.5".
        return putValue(name, value.toString(), UpNodeType.FLOAT)
    }

    /**
     * save double node
     * @param name node id
     * @param value double value
     * @return success or not
     */
    override fun putDoubleValue(name: String?, value: Double): Boolean {
        return putValue(name, value.toString(), UpNodeType.DOUBLE)
    }

    /**
     * save boolean node
     * @param name node id
     * @param value boolean value
     * @return success or not
     */
    override fun putBooleanValue(name: String?, value: Boolean): Boolean {
        return putValue(name, value.toString(), UpNodeType.BOOLEAN)
    }

    /**
     * save string node
     * @param name node id
     * @param value string value
     * @return success or not
     */
    override fun putStringValue(name: String?, value: String?): Boolean {
        return putValue(name, value, UpNodeType.STRING)
    }

    /**
     * private method for saving node
     * @param name node id
     * @param value node value
     * @return success or not
     */
    private fun putValue(name: String?, value: String?, type: UpNodeType): Boolean {
        var operateState = false

        // name is null or empty
        if (name.isNullOrEmpty()) {
            UpStorageLog.logger().info("put node failed:name is null or empty")
        } else {
            val nodeData = cacheNodeManager.searchNodeData(name)
            // A null value is stored as an empty string, so the node always holds text.
            val tempValue = getNullString(value)
            // The lookup only picks append or update; the chosen operator makes its own change
            // under databaseLock.
            operateState = if (nodeData != null) {
                // if node data exists, update it
                updateNode(name, tempValue, type)
            } else {
                // if node data does not exist, append it
                appendNode(name, tempValue, type)
            }
        }

        // return result
        return operateState
    }

    /**
     * append int node
     * @param name node id
     * @param value int value
     * @return success or not
     */
    override fun appendNode(name: String?, value: Int): Boolean {
        return appendNode(name, value.toString(), UpNodeType.INTEGER)
    }

    /**
     * append long node
     * @param name node id
     * @param value long value
     * @return success or not
     */
    override fun appendNode(name: String?, value: Long): Boolean {
        return appendNode(name, value.toString(), UpNodeType.LONG)
    }

    /**
     * append float node
     * @param name node id
     * @param value float value
     * @return success or not
     */
    override fun appendNode(name: String?, value: Float): Boolean {
        return appendNode(name, value.toString(), UpNodeType.FLOAT)
    }

    /**
     * append double node
     * @param name node id
     * @param value double value
     * @return success or not
     */
    override fun appendNode(name: String?, value: Double): Boolean {
        return appendNode(name, value.toString(), UpNodeType.DOUBLE)
    }

    /**
     * append boolean node
     * @param name node id
     * @param value boolean value
     * @return success or not
     */
    override fun appendNode(name: String?, value: Boolean): Boolean {
        return appendNode(name, value.toString(), UpNodeType.BOOLEAN)
    }

    /**
     * append string node
     * @param name node id
     * @param value string value
     * @return success or not
     */
    override fun appendNode(name: String?, value: String?): Boolean {
        // Only the string overloads can receive null. They turn it into "" before it reaches the
        // operator.
        return appendNode(name, getNullString(value), UpNodeType.STRING)
    }

    /**
     * update int value
     * @param name node id
     * @param value int value
     * @return success or not
     */
    override fun updateNode(name: String?, value: Int): Boolean {
        return updateNode(name, value.toString(), UpNodeType.INTEGER)
    }

    /**
     * update long value
     * @param name node id
     * @param value long value
     * @return success or not
     */
    override fun updateNode(name: String?, value: Long): Boolean {
        return updateNode(name, value.toString(), UpNodeType.LONG)
    }

    /**
     * update float node
     * @param name node id
     * @param value float value
     * @return success or not
     */
    override fun updateNode(name: String?, value: Float): Boolean {
        return updateNode(name, value.toString(), UpNodeType.FLOAT)
    }

    /**
     * update double node
     * @param name node id
     * @param value double value
     * @return success or not
     */
    override fun updateNode(name: String?, value: Double): Boolean {
        return updateNode(name, value.toString(), UpNodeType.DOUBLE)
    }

    /**
     * update boolean node
     * @param name node id
     * @param value boolean value
     * @return success or not
     */
    override fun updateNode(name: String?, value: Boolean): Boolean {
        return updateNode(name, value.toString(), UpNodeType.BOOLEAN)
    }

    /**
     * update string node
     * @param name node id
     * @param value string value
     * @return success or not
     */
    override fun updateNode(name: String?, value: String?): Boolean {
        return updateNode(name, getNullString(value), UpNodeType.STRING)
    }

    /**
     * delete node
     * @param name node id
     * @return success or not
     */
    override fun deleteNode(name: String?): Boolean {
        // Delete needs only the name, so the type and value here are fixed fillers for the shared
        // operator parameter.
        return doOperateNode(name, UpNodeType.STRING, "", UpOperatorType.DELETE)
    }

    /**
     * operate node
     * @param name node id
     * @param type node type
     * @param value node value
     * @param operateType operate type
     * @return success or not
     */
    private fun doOperateNode(name: String?, type: UpNodeType, value: String, operateType: UpOperatorType): Boolean {
        // All node reads and writes go through this lock, so one operator runs at a time against
        // the cache and storage delegate.
        synchronized(databaseLock) {
            UpStorageLog.logger().info("doOperateNode name = $name, type = $type, value = $value, operateType = $operateType")
            // An empty name returns false without building an operator or sending a change notice.
            if (name.isNullOrEmpty()) {
                return false
            } else {
                val operateNodeParam = UpOperateNodeParam(storageDelegate, dataChangeDelegate, cacheNodeManager, name, value, type)
                // The factory picks the operator for the operation type, and its result is passed
                // straight back as the success flag.
                return UpNodeOperatorFactory.getOperator(operateType, operateNodeParam).doOperateNode()
            }
        }
    }

    /**
     * get int value
     * @param name node id
     * @param defaultValue default value
     * @return int value
     */
    override fun getIntValue(name: String?, defaultValue: Int): Int {
        var value: Int = defaultValue
        val node = getNode(name, UpNodeType.INTEGER)
        if (node != null) {
            // Parsing uses Kotlin toInt, which throws NumberFormatException if the stored text is
            // not a valid integer. The default only covers a missing node.
            value = node.toInt()
        }
        return value
    }

    /**
     * get double value
     * @param name node id
     * @param defaultValue default value
     * @return double value
     */
    override fun getDoubleValue(name: String?, defaultValue: Double): Double {
        var value: Double = defaultValue
        val node = getNode(name, UpNodeType.DOUBLE)
        if (node != null) {
            // This throws NumberFormatException if the stored text is not a valid double.
            value = node.toDouble()
        }
        return value
    }


    /**
     * get float value
     * @param name node id
     * @param defaultValue default value
     * @return float value
     */
    override fun getFloatValue(name: String?, defaultValue: Float): Float {
        var value: Float = defaultValue
        val node = getNode(name, UpNodeType.FLOAT)
        if (node != null) {
            // This throws NumberFormatException if the stored text is not a valid float.
            value = node.toFloat()
        }
        return value

    }

    /**
     * get long value
     * @param name node id
     * @param defaultValue default value
     * @return long value
     */
    override fun getLongValue(name: String?, defaultValue: Long): Long {
        var value: Long = defaultValue
        val node = getNode(name, UpNodeType.LONG)
        if (node != null) {
            // This throws NumberFormatException if the stored text is not a valid long.
            value = node.toLong()
        }
        return value
    }

    /**
     * get string value
     * @param name node id
     * @param defaultValue default value
     * @return string value
     */
    override fun getStringValue(name: String?, defaultValue: String?): String? {
        val node = getNode(name, UpNodeType.STRING)
        // The default applies only when no node text is returned. A node stored from null reads
        // back as "".
        return node ?: defaultValue
    }

    /**
     * get boolean value
     * @param name node id
     * @param defaultValue default value
     * @return boolean value
     */
    override fun getBooleanValue(name: String?, defaultValue: Boolean): Boolean {
        var value: Boolean = defaultValue
        val node = getNode(name, UpNodeType.BOOLEAN)
        if (node != null) {
            // Kotlin toBoolean returns true only for "true", ignoring case. Any other stored text
            // reads as false and does not fall back to the default.
            value = node.toBoolean()
        }
        return value
    }

    /**
     * get int children
     * @param name node id
     * @param type ordered type
     * @return list of int children
     */
    override fun getIntSubNodes(name: String?, type: UpOrderedType): List<UpIntegerNode>? {

        // call get sub node
        val subNodes = getSubNodes(name, UpNodeType.INTEGER, type)

        // Null means the name was empty, the parent is missing, its type differs, or it has no
        // children. It is not an empty list.
        if (subNodes == null) {
            return null
        } else {
            val resultNodes = mutableListOf<UpIntegerNode>()

            subNodes.forEach {
                // The cast relies on processChildren building UpIntegerNode for the INTEGER type.
                resultNodes.add(it as UpIntegerNode)
            }
            return resultNodes.toList()
        }
    }

    /**
     * get long children
     * @param name node id
     * @param type ordered type
     * @return list of long children
     */
    override fun getLongSubNodes(name: String?, type: UpOrderedType): List<UpLongNode>? {

        // call get sub node
        val subNodes = getSubNodes(name, UpNodeType.LONG, type)

        if (subNodes == null) {
            return null
        } else {
            val resultNodes = mutableListOf<UpLongNode>()

            subNodes.forEach {
                // The cast relies on processChildren building UpLongNode for the LONG type.
                resultNodes.add(it as UpLongNode)
            }
            return resultNodes.toList()
        }
    }

    /**
     * get float children
     * @param name node id
     * @param type ordered type
     * @return list of float children
     */
    override fun getFloatSubNodes(name: String?, type: UpOrderedType): List<UpFloatNode>? {

        // call get sub node
        val subNodes = getSubNodes(name, UpNodeType.FLOAT, type)

        if (subNodes == null) {
            return null
        } else {
            val resultNodes = mutableListOf<UpFloatNode>()

            subNodes.forEach {
                // The cast relies on processChildren building UpFloatNode for the FLOAT type.
                resultNodes.add(it as UpFloatNode)
            }
            return resultNodes.toList()
        }
    }

    /**
     * get double children
     * @param name node id
     * @param type ordered type
     * @return list of double children
     */
    override fun getDoubleSubNodes(name: String?, type: UpOrderedType): List<UpDoubleNode>? {

        // call get sub node
        val subNodes = getSubNodes(name, UpNodeType.DOUBLE, type)

        if (subNodes == null) {
            return null
        } else {
            val resultNodes = mutableListOf<UpDoubleNode>()

            subNodes.forEach {
                // The cast relies on processChildren building UpDoubleNode for the DOUBLE type.
                resultNodes.add(it as UpDoubleNode)
            }
            return resultNodes.toList()
        }
    }

    /**
     * get boolean children
     * @param name node id
     * @return list of boolean children
     */
    override fun getBooleanSubNodes(name: String?): List<UpBooleanNode>? {

        // call get sub node
        val subNodes = getSubNodes(name, UpNodeType.BOOLEAN)

        if (subNodes != null) {
            val resultNodes = mutableListOf<UpBooleanNode>()

            subNodes.forEach {
                // The cast relies on processChildren building UpBooleanNode for the BOOLEAN type.
                resultNodes.add(it as UpBooleanNode)
            }

            return resultNodes.toList()
        } else {
            return null
        }
    }

    /**
     * get string children
     * @param name node id
     * @return list of string children
     */
    override fun getStringSubNodes(name: String?): List<UpStringNode>? {

        // call get sub node
        val subNodes = getSubNodes(name, UpNodeType.STRING)
        if (subNodes == null) {
            return null
        } else {
            val resultNodes = mutableListOf<UpStringNode>()

            subNodes.forEach {
                // The cast relies on processChildren building UpStringNode for the STRING type.
                resultNodes.add(it as UpStringNode)
            }
            return resultNodes.toList()
        }
    }

    /**
     * delete all node
     */
    override fun clearAllNodes() {
        // This clears only the stored node table. Memory strings in stringMap are left as they
        // are.
        storageDelegate.deleteNodeTable()
    }

    /**
     * get sub nodes
     * @param name parent node name
     * @param type node type
     * @param orderedType ordered type
     * @return node children list
     */
    private fun getSubNodes(name: String?, type: UpNodeType, orderedType: UpOrderedType = UpOrderedType.ASC): List<UpTypedNode<*>>? {

        // name is null  or empty
        var result = false
        if (name.isNullOrEmpty()) {
            UpStorageLog.logger().info("get subNodes is null:name is null or empty")
            return null
        } else {
            val nodeData = cacheNodeManager.searchNodeData(name)
            // check node data exist
            if (nodeData == null) {
                UpStorageLog.logger().info("get subNodes is null:the node named {} does not exist", name)
                result = true
            } else {
                // The parent must have the requested type, because that type decides how its
                // children are parsed and which node class they become.
                if (nodeData.type != type) {
                    UpStorageLog.logger().info("get subNodes is null:node type mismatch,source node type:{},target node type:{}", type, nodeData.type)
                    result = true
                }
            }
        }

        // missing node or type mismatch gives no children
        return if (result) {
            // A missing parent and a type mismatch both give null, the same as an empty name.
            null
        } else {
            // check child exist
            processChildren(name, type, orderedType)
        }
    }

    /**
     * process children
     * @param name node id
     * @param type node type
     * @param orderedType ordered type
     * @return list of processed children
     */
    private fun processChildren(
        name: String, type: UpNodeType, orderedType: UpOrderedType
    ): List<UpTypedNode<*>>? {
        var resultNodes: List<UpTypedNode<*>>? = null
        // Only the children are parsed here. The parent's existence and type were already checked
        // by getSubNodes.
        val childNode: List<UpNodeData> = cacheNodeManager.searchChildrenData(name)
        // no children
        if (childNode.isEmpty()) {
            UpStorageLog.logger()
                .info("get subNodes is null:the node named {} does not contain children", name)
            // contains children
        } else {
            // string children, sorted by name
            if (type == UpNodeType.STRING) {
                // convert and get target type list
                resultNodes = UpStorageHelper.convertNotNumberNode(childNode, name) {
                    // String and boolean children are always sorted by name ascending, and
                    // orderedType is ignored for them.
                    UpStringNode(it)
                }

                // sort
                    .sortedBy { it.name }
            }
            // boolean children, sorted by name
            else if (type == UpNodeType.BOOLEAN) {
                resultNodes = UpStorageHelper.convertNotNumberNode(childNode, name) {
                    UpBooleanNode(it)
                }.sortedBy { it.name }
            }
            // sort by integer
            else if (type == UpNodeType.INTEGER) {
                resultNodes =
                    UpStorageHelper.convertNumberNode(childNode, name, {
                        // A child with a null value counts as 0. Text that is not a valid integer
                        // throws NumberFormatException.
                        it.value?.toInt() ?: 0
                    }, { t1, t2 ->
                        t1 + t2
                    }) {
                        UpIntegerNode(it)
                    }.sortedWith(UpStorageHelper.intComparator(orderedType))
            }
            // sort by long
            else if (type == UpNodeType.LONG) {
                resultNodes = UpStorageHelper.convertNumberNode(childNode, name, {
                    // A child with a null value counts as 0L.
                    it.value?.toLong() ?: 0L
                }, { t1, t2 ->
                    t1 + t2
                }) {
                    UpLongNode(it)
                }.sortedWith(UpStorageHelper.longComparator(orderedType))
            }
            // sort by float
            else if (type == UpNodeType.FLOAT) {
                resultNodes = UpStorageHelper.convertNumberNode(childNode, name, {
                    // A child with a null value counts as 0F.
                    it.value?.toFloat() ?: 0F
                }, { t1, t2 ->
                    t1 + t2
                }) {
                    UpFloatNode(it)
                }.sortedWith(UpStorageHelper.floatComparator(orderedType))
            }
            // sort by double
            else if (type == UpNodeType.DOUBLE) {
                resultNodes =
                    UpStorageHelper.convertNumberNode(childNode, name, {
                        // A child with a null value counts as 0.0.
                        it.value?.toDouble() ?: 0.0
                    }, { t1, t2 ->
                        t1 + t2
                    }) {
                        UpDoubleNode(it)
                    }.sortedWith(UpStorageHelper.doubleComparator(orderedType))
            }
        }
        // Stays null for any type not handled above.
        return resultNodes
    }

    /**
     * append  node
     * @param name node id
     * @param value node value
     * @param type node type
     * @return success or not
     */
    private fun appendNode(name: String?, value: String, type: UpNodeType): Boolean {
        return doOperateNode(name, type, value, UpOperatorType.APPEND)
    }

    /**
     * update node
     * @param name node id
     * @param value node value
     * @param type node type
     * @return success or not
     */
    private fun updateNode(name: String?, value: String, type: UpNodeType): Boolean {
        return doOperateNode(name, type, value, UpOperatorType.UPDATE)
    }

    /**
     * get node
     */
    private fun getNode(name: String?, type: UpNodeType): String? {
        synchronized(databaseLock) {
            UpStorageLog.logger().info("getNode name = $name, type = $type")

            if (name.isNullOrEmpty()) {
                UpStorageLog.logger().info("getNode node failed:name is null or empty")
                return null
            } else {
                // Get needs no value, so an empty string fills the value slot.
                val operateNodeParam = UpOperateNodeParam(storageDelegate, dataChangeDelegate, cacheNodeManager, name, "", type)
                // get operate node data
                return UpNodeOperatorFactory.getOperator(UpOperatorType.GET, operateNodeParam).getOperateNodeData()
            }
        }
    }

    /**
     * save in-memory string data
     * @param key memory id
     * @param value memory value
     */
    override fun putMemoryString(key: String, value: String?) {
        // Memory strings do not use databaseLock and never reach the storage delegate.
        UpStorageLog.logger().info("putMemoryString key={},value={}", key, value)
        if (stringMap.containsKey(key)) {
            // A key that already holds an equal value, including null, is left alone and sends no
            // notice.
            if (stringMap[key] != value) {
                stringMap[key] = value
                // notify update
                dataChangeDelegate.notifyDataChange("update", key)
            }
        } else {
            // A new key is always stored and notified, even when the value is null.
            stringMap[key] = value
            // notify update
            dataChangeDelegate.notifyDataChange("update", key)
        }
    }

    /**
     * delete in-memory string data
     * @param key memory id
     */
    override fun deleteMemoryString(key: String) {
        UpStorageLog.logger().info("deleteMemoryString key={}", key)
        // Deleting a key that is absent sends no notice.
        if (stringMap.containsKey(key)) {
            stringMap.remove(key)
            // notify deleted
            dataChangeDelegate.notifyDataChange("delete", key)
        }
    }

    /**
     * get in-memory string data
     * @param key memory id
     * @param defaultValue default value
     * @return memory string
     */
    override fun getMemoryString(key: String, defaultValue: String?): String? {
        UpStorageLog.logger().info("getMemoryString key={}, defaultValue={}", key, defaultValue)
        // A key stored with null returns null here, not the default, because presence is checked
        // by key.
        return if (stringMap.containsKey(key)) {
            stringMap[key]
        } else {
            defaultValue
        }
    }

    /**
     * clear in-memory string data
     */
    override fun clearMemoryString() {
        // The keys are copied first because the map is cleared before any notice is sent.
        // Listeners called during the loop see an empty map.
        val checkKey = mutableSetOf<String>()
        for (key in stringMap.keys) {
            checkKey.add(key)
        }
        stringMap.clear()
        // notify data change
        for (key in checkKey) {
            // Each former key gets its own delete notice. An empty map sends none.
            dataChangeDelegate.notifyDataChange("delete", key)
        }
    }

    /**
     * register data change listener
     * @param key node or memory id
     * @param listener data change listener
     */
    override fun registerDataChangeListener(key: String, listener: OnDataChangeListener) {
        // The same key space covers node names and memory keys, as the parameter doc says.
        dataChangeDelegate.registerDataChangeListener(key, listener)
    }

    /**
     * unregister data change listener
     * @param key node or memory id
     * @param listener data change listener
     */
    override fun unregisterDataChangeListener(key: String, listener: OnDataChangeListener) {
        dataChangeDelegate.unregisterDataChangeListener(key, listener)
    }

    /**
     * register node data change listener
     * @param key node id
     * @param listener node listener
     */
    override fun registerNodeChangeListener(key: String, listener: OnDataChangeListener) {
        dataChangeDelegate.registerNodeChangeListener(key, listener)
    }

    /**
     * remove node data change listener
     * @param key node id
     * @param listener node listener
     */
    override fun unregisterNodeChangeListener(key: String, listener: OnDataChangeListener) {
        dataChangeDelegate.unregisterNodeChangeListener(key, listener)
    }

    /**
     * return an empty string if value is null, else the value
     * @param value info value
     * @return value result
     */
    fun getNullString(value: String?): String {
        // Used so that null never reaches an operator as a value. For example, null becomes "" and
        // "a" stays "a".
        return if (value == null) {
            ""
        } else {
            value
        }
    }
}
