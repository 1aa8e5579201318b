/*
 * Maps each operation type to a new operator over the given parameters. A fresh instance per call
 * matters because operators hold per-operation state, such as created nodes and the captured node
 * value.
 */
package com.galdarix.uhome.uplus.storage.operator

object UpNodeOperatorFactory {
    fun getOperator(operateTtype: UpOperatorType, param: UpOperateNodeParam): UpNodeOperator {
        return when(operateTtype) {
            UpOperatorType.APPEND -> UpAppendNodeOperator(param)
            UpOperatorType.UPDATE -> UpUpdateNodeOperator(param)
            UpOperatorType.DELETE -> UpDeleteNodeOperator(param)
            UpOperatorType.GET -> UpGetNodeOperator(param)
        }
    }
}
