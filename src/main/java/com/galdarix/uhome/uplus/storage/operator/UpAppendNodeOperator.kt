/*
 * Appends a node and creates any missing ancestors along a slash-separated path. checkCondition
 * rejects the call if the target already exists. doOperate then either creates a single top-level
 * node or walks the names from UpStorageHelper.makeNames: it creates absent nodes and resets
 * existing numeric ancestors of the same type to the default value. createNodeList collects the
 * new nodes, and nodeMap records the value last reported per name. doNotifyNode, running after the
 * transaction is marked successful, uses these to send "append" for new nodes and "update" for
 * ancestors whose reported value changes.
 */
package com.galdarix.uhome.uplus.storage.operator

import com.galdarix.uhome.uplus.storage.UpStorageHelper
import com.galdarix.uhome.uplus.storage.UpStorageLog
import com.galdarix.uhome.uplus.storage.node.UpNodeData
import com.galdarix.uhome.uplus.storage.node.UpNodeType

class UpAppendNodeOperator(param: UpOperateNodeParam) :
    AbstractNodeOperator(param) {
    /**
     * Name to last reported value; null means nothing recorded yet for that name.
     */
    private val nodeMap = LinkedHashMap<String, String?>()
    /**
     * Nodes created during doOperate, in creation order, consumed by doNotifyNode.
     */
    private val createNodeList = ArrayList<UpNodeData>()

    override fun checkCondition(): Boolean {
        param.cacheNodeManager.searchNodeData(param.name)?.let { node ->
            UpStorageLog.logger().info("append node failed:node already exists,node:$node")
            return false
        }
        return true
    }

    override fun doOperate(): Boolean {
        var createResult = false
        // A name without "/" is a single node with no ancestors to create or reset.
        if (!param.name.contains("/")) {
            val newNode = param.cacheNodeManager.createNodeData(param.name, param.type, param.value)
            if (newNode != null) {
                UpStorageLog.logger().info("append node success,node:{}", "$newNode")
                createNodeList.add(newNode)
            } else {
                UpStorageLog.logger().info("append node failed")
            }
            createResult = newNode != null
        } else {
            //创建或更新父节点
            createResult = updateOrCreateNode(param.name, param.type, param.value)
        }
        return createResult
    }

    private fun updateOrCreateNode(name: String, type: UpNodeType, value: String): Boolean {
        val parentNameList = UpStorageHelper.makeNames(name)
        // Seeds every path name with null, in the reverse of makeNames order, before any values
        // are recorded.
        parentNameList.reversed().forEach { nodeMap[it] = null }

        UpStorageLog.logger().info("append node parentNameList:{}", parentNameList)
        // Returns false at the first failure; the transaction is then not marked successful.
        for (updateName in parentNameList) {
            val oldNode = param.cacheNodeManager.searchNodeData(updateName)
            if (oldNode == null) {
                if (!appendCreateNode(name, type, value, updateName)) {
                    return false
                }
            } else {
                if (!appendUpdateNode(type, oldNode, updateName, nodeMap)) {
                    return false
                }
            }
        }
        return true
    }

    private fun appendCreateNode(
        name: String,
        type: UpNodeType,
        value: String,
        createName: String
    ): Boolean {
        val newName = createName
        //如果节点名称与新增名称一致则使用新增值
        val newValue = if (createName == name) {
            value
        } else {
            UpStorageHelper.getDefaultValue(type)
        }
        val newNode = param.cacheNodeManager.createNodeData(newName, type, newValue)
        if (newNode == null) {
            UpStorageLog.logger().info("append node failed")
            return false
        } else {
            UpStorageLog.logger().info("append node success node:{}", "$newNode")
            createNodeList.add(newNode)
        }
        return true
    }

    private fun appendUpdateNode(
        type: UpNodeType,
        oldNode: UpNodeData,
        updateName: String,
        nodeMap: LinkedHashMap<String, String?>
    ): Boolean {
        //已存在节点对比类型
        val typeEquals: Boolean = oldNode.type == type
        if (!typeEquals) {
            UpStorageLog.logger()
                .info(
                    "append node failed:node type mismatch,source node type:{},target node type:{}",
                    type,
                    oldNode.type
                )
        }
        // An existing ancestor of a different type aborts the append. For a matching numeric type
        // with listeners present, its aggregated value is first recorded in nodeMap, so
        // doNumberNotify can compare against it. The stored value is then reset to the default. A
        // matching non-numeric ancestor is left untouched and counts as success.
        if (typeEquals && UpStorageHelper.isNumberNode(type)) {
            if (isRegister) {
                val number = getNodeLogic(updateName, type, true, oldNode.value)
                nodeMap[updateName] = number
            }
            val defaultValue = UpStorageHelper.getDefaultValue(type)
            param.cacheNodeManager.updateNodeData(updateName, oldNode.uuid, type, defaultValue)
            UpStorageLog.logger()
                .info("updateNode node success updateName = $updateName defaultValue = $defaultValue")
        }
        return typeEquals
    }


    override fun doNotifyNode() {
        // Without a listener on the node or a parent, nothing is sent.
        if (!isRegister) return
        createNodeList.forEach { item ->
            if (UpStorageHelper.isNumberNode(param.type)) {
                doNumberNotify(item)
            } else {
                doNotifyNodeChange("append", item.name)
            }
        }
    }

    private fun doNumberNotify(item: UpNodeData) {
        // A created node already holding a recorded value in nodeMap gets no "append" event.
        if (nodeMap[item.name] == null) {
            nodeMap[item.name] = item.value
            doNotifyNodeChange("append", item.name)
        }
        val reversedName = UpStorageHelper.makeNamesReverse(item.name)
        reversedName.remove(item.name)
        // Each other name from makeNamesReverse gets "update" only when the new node's value
        // differs from the value recorded for it, and that value is then stored. E.g. an existing
        // "a" recorded as "0" with a new node valued "5" gets one "update", and its entry becomes
        // "5".
        reversedName.forEach { parentName ->
            if (item.value != nodeMap[parentName]) {
                nodeMap[parentName] = item.value
                doNotifyNodeChange("update", parentName)
            }
        }
    }

}
