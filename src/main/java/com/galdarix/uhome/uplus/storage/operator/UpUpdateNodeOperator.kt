/*
 * Updates the value of an existing storage node, but refuses if the node is missing or its stored
 * type differs from the requested type. checkCondition looks the node up and saves it in the
 * inherited node field. doOperate later dereferences that field with !!, so checkCondition must
 * succeed first. doOperate also sets isNumber and isValueEqual, which doNotifyNode reads
 * afterwards to decide whether to notify and which names to notify.
 */
package com.galdarix.uhome.uplus.storage.operator

import com.galdarix.uhome.uplus.storage.UpStorageHelper
import com.galdarix.uhome.uplus.storage.UpStorageLog
import com.galdarix.uhome.uplus.storage.node.UpNodeData

/**
 * 类描述：更新节点：节点必须存在并且类型相同
 */
internal class UpUpdateNodeOperator(param: UpOperateNodeParam) : AbstractNodeOperator(param) {

    private var isNumber = false
    private var isValueEqual = false

    override fun checkCondition(): Boolean {
        val node: UpNodeData? = param.cacheNodeManager.searchNodeData(param.name)
        if (node == null) {
            UpStorageLog.logger().info("updateNode node failed:node not exists")
            return false
        }
        //类型不同，非法操作
        if (node.type != param.type) {
            UpStorageLog.logger()
                .info(
                    "updateNode node failed:node type mismatch," +
                            "source node type:{},target node type:{}", param.type, node.type
                )
            return false
        }
        this.node = node
        return true
    }

    override fun doOperate(): Boolean {
        isNumber = UpStorageHelper.isNumberNode(param.type)
        // When isNumberNode is true for the type, a node that already has children is refused and
        // the call returns false; a node with no children, or a null result, goes on to be
        // updated.
        var isNeedUpdate = true
        if (isNumber) {
            val value: Collection<UpNodeData>? = param.cacheNodeManager.searchChildrenData(param.name)
            if (!value.isNullOrEmpty()) {
                isNeedUpdate = false
            }
            UpStorageLog.logger().info("updateNode numberLogic isNeedUpdate = $isNeedUpdate")
        }
        if (!isNeedUpdate) {
            UpStorageLog.logger().info("updateNode node failed")
            return false
        }
        //值没变化不需要继续
        if (param.value == node!!.value) {
            UpStorageLog.logger().info("updateNode node value is equal")
            isValueEqual = true
            return true
        }
        val result = param.cacheNodeManager.updateNodeData(
            param.name, node!!.uuid,
            param.type, param.value
        )
        UpStorageLog.logger().info("updateNode node param = $param")
        return result
    }

    override fun doNotifyNode() {
        // Notifications are sent only when isRegister is set and the value really changed.
        if (!isRegister || isValueEqual) {
            UpStorageLog.logger().info("doNotifyNode not register or valueEqual")
            return
        }
        val names = UpStorageHelper.makeNamesReverse(param.name)
        // Number nodes notify every name returned by makeNamesReverse, while other nodes notify
        // only their own name.
        if (isNumber) {
            for (name in names) {
                doNotifyNodeChange("update", name)
            }
        } else {
            doNotifyNodeChange("update", param.name)
        }
    }

}
