/*
 * Runs one node operation as a template. doOperateNode checks that the name is non-empty, asks the
 * subclass's checkCondition, and opens a storage transaction. It then runs doOperate; on success
 * it marks the transaction successful and calls doNotifyNode, and endTransaction always runs in
 * finally. isRegister records whether a listener exists on the node or a parent, and subclasses
 * use it to decide whether to compute totals and send notifications. getNodeLogic gives a numeric
 * node a value equal to the sum of its cached children's values.
 */
package com.galdarix.uhome.uplus.storage.operator

import com.galdarix.uhome.uplus.storage.UpStorageLog
import com.galdarix.uhome.uplus.storage.node.UpNodeData
import com.galdarix.uhome.uplus.storage.node.UpNodeType
import java.math.BigDecimal

abstract class AbstractNodeOperator(protected val param: UpOperateNodeParam) : UpNodeOperator {
    protected var node: UpNodeData? = null
    /**
     * Evaluated once when the operator is built, so a listener registered afterwards is not seen
     * by this instance.
     */
    protected var isRegister =
        param.dataChangeDelegate.hasNodeOrParentNodeListener(param.name)


    override fun doOperateNode(): Boolean {
        UpStorageLog.logger().info("doOperateNode isRegister=$isRegister")
        var operateResult = false
        // Short-circuit order matters: with an empty name or a failed checkCondition,
        // beginTransaction is never called, so endTransaction only runs for a transaction that was
        // opened.
        if (param.name.isNotEmpty()
            && checkCondition()
            && param.storageDelegate.beginTransaction()
        ) {
            try {
                operateResult = this.doOperate()
                UpStorageLog.logger().info("doOperate result= $operateResult")
                if (operateResult) {
                    param.storageDelegate.setTransactionSuccessful()
                    // Notifications run after the transaction is marked successful but before
                    // endTransaction in the finally block.
                    doNotifyNode()
                }
            } finally {
                param.storageDelegate.endTransaction()
            }
        }
        return operateResult
    }

    /**
     * Default result is null; read operators override it to return the node value.
     */
    override fun getOperateNodeData(): String? {
        return null
    }


    abstract fun checkCondition(): Boolean

    abstract fun doOperate(): Boolean

    abstract fun doNotifyNode()


    /**
     * 计算当前节点下所有子节点的数值类型值的总和并返回当前节点值
     */
    fun getNodeLogic(name: String, type: UpNodeType, isNumber: Boolean, value: String?): String? {
        // For a numeric node with cached children, the passed value is replaced by the children's
        // total; with no children, or for a non-numeric node, the passed value comes back
        // unchanged. E.g. INTEGER children with values "2", "3" and null give "5".
        var value = value
        if (isNumber) {
            val upNodeDataList = param.cacheNodeManager.searchChildrenData(name)
            if (upNodeDataList == null || upNodeDataList.isEmpty()) {
                UpStorageLog.logger().info("getNode numberLogic value = $value")
            } else {
                value = getTotalCount(upNodeDataList, type)
                UpStorageLog.logger().info("getNode numberLogic upNodeDataList = $upNodeDataList")
                UpStorageLog.logger().info("getNode numberLogic value = $value")
            }
        } else {
            UpStorageLog.logger().info("getNode not numberLogic value = $value")
        }
        return value
    }

    /**
     * Types other than INTEGER, DOUBLE, FLOAT and LONG yield null; INTEGER and LONG parse with
     * toInt/toLong, so a non-numeric child value throws NumberFormatException.
     */
    private fun getTotalCount(upNodeDataList: List<UpNodeData>, type: UpNodeType): String? {
        var total: String? = null
        when (type) {
            UpNodeType.INTEGER -> {
                var integerTotal = 0
                searchTotalValue(upNodeDataList) { integerTotal += it.toInt() }
                total = integerTotal.toString()
            }

            UpNodeType.DOUBLE -> {
                // BigDecimal built from the string keeps decimal digits exactly, so "0.1" plus
                // "0.2" gives "0.3".
                var doubleTotal = BigDecimal(0)
                searchTotalValue(upNodeDataList) { doubleTotal = doubleTotal.add(BigDecimal(it)) }
                total = doubleTotal.toString()
            }

            UpNodeType.FLOAT -> {
                var floatTotal = BigDecimal(0)
                searchTotalValue(upNodeDataList) { floatTotal = floatTotal.add(BigDecimal(it)) }
                total = floatTotal.toString()
            }

            UpNodeType.LONG -> {
                var longTotal: Long = 0
                searchTotalValue(upNodeDataList) { longTotal += it.toLong() }
                total = longTotal.toString()
            }

            else -> {}
        }
        return total
    }

    /**
     * Calls listener for each child in list order, skipping children whose value is null.
     */
    private fun searchTotalValue(
        upNodeDataList: List<UpNodeData>,
        listener: (String) -> Unit
    ) {
        upNodeDataList.forEach { item ->
            val childValue: String? = item.value
            if (childValue != null) {
                listener.invoke(childValue)
            }
        }
    }

    /**
     * Forwards to the change notifier; the actions passed by these operators are "append",
     * "update" and "delete".
     */
    fun doNotifyNodeChange(action: String, key: String) {
        param.dataChangeDelegate.notifyNodeChange(action, key)
    }

}
