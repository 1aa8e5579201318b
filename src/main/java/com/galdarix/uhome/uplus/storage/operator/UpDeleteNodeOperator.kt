/*
 * Deletes a node inside the base transaction. When listeners exist, checkCondition loads the node
 * and fails if it is absent. doOperate then captures the node's type and aggregated value before
 * deletion, so doNotifyNode can still use them afterwards. Without listeners, the delete is
 * attempted directly.
 */
package com.galdarix.uhome.uplus.storage.operator

import com.galdarix.uhome.uplus.storage.UpStorageHelper
import com.galdarix.uhome.uplus.storage.UpStorageLog
import com.galdarix.uhome.uplus.storage.node.UpNodeType

class UpDeleteNodeOperator(param: UpOperateNodeParam) :
    AbstractNodeOperator(param) {
    private var nodeValue: String? = null
    private var isNumber = false

    override fun checkCondition(): Boolean {
        if (isRegister) {
            // Stored for doOperate and doNotifyNode, which dereference it with !! only when
            // isRegister is true.
            node = param.cacheNodeManager.searchNodeData(param.name)
            return node != null
        }
        return true
    }

    override fun doOperate(): Boolean {
        if (isRegister) {
            val type: UpNodeType = node!!.type
            isNumber = UpStorageHelper.isNumberNode(type)
            nodeValue = getNodeLogic(param.name, type, isNumber, node!!.value)
        }
        val isDeleteSuccess = param.cacheNodeManager.deleteNodeData(param.name)
        if (isDeleteSuccess) {
            UpStorageLog.logger().info("delete node success")
        } else {
            UpStorageLog.logger().info("delete node failed")
        }
        return isDeleteSuccess
    }

    override fun doNotifyNode() {
        if (!isRegister) {
            return
        }
        doNotifyNodeChange("delete", param.name)
        if (isNumber) {
            // The other names from makeNamesReverse get "update" only for a numeric node whose
            // value before deletion differed from the type's default, e.g. an INTEGER node whose
            // children summed to 4.
            if (nodeValue != UpStorageHelper.getDefaultValue(node!!.type)) {
                val reversedNodeList = UpStorageHelper.makeNamesReverse(param.name)
                reversedNodeList.remove(param.name)
                reversedNodeList.forEach {
                    doNotifyNodeChange("update", it)
                }
            }
        }
    }
}
