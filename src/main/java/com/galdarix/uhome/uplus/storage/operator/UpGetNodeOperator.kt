/*
 * Reads a node's value without a transaction. checkCondition returns false, so doOperateNode never
 * reaches doOperate and always returns false. getOperateNodeData returns the value, or null for an
 * empty name, an absent node or a type mismatch. A numeric node reports the sum of its cached
 * children when any exist.
 */
package com.galdarix.uhome.uplus.storage.operator

import com.galdarix.uhome.uplus.storage.UpStorageHelper
import com.galdarix.uhome.uplus.storage.UpStorageLog

class UpGetNodeOperator(param: UpOperateNodeParam) :
    AbstractNodeOperator(param) {
    override fun checkCondition(): Boolean {
        return false
    }

    override fun doOperate(): Boolean {
        return false
    }

    override fun getOperateNodeData(): String? {
        if (param.name.isEmpty()) {
            UpStorageLog.logger().info("getNode node failed:name is null or empty")
            return null
        }
        val node = param.cacheNodeManager.searchNodeData(param.name)
        if (node == null) {
            UpStorageLog.logger().info("getNode node failed:node not exists")
            return null
        }
        // The requested type must equal the stored type exactly; e.g. asking for LONG on an
        // INTEGER node yields null.
        if (node.type != param.type) {
            UpStorageLog.logger()
                .info("getNode node failed:node type mismatch,source node type:{},target node type:{}",
                    param.type,
                    node.type
                )
            return null
        }

        val isNumber: Boolean = UpStorageHelper.isNumberNode(param.type)
        return getNodeLogic(param.name, param.type, isNumber, node.value)
    }


    /**
     * A read has nothing to notify.
     */
    override fun doNotifyNode() {
    }

}
