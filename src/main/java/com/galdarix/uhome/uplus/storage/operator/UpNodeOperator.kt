/*
 * Contract for node operators: doOperateNode runs an operation and reports success, and
 * getOperateNodeData returns read data or null.
 */
package com.galdarix.uhome.uplus.storage.operator

interface UpNodeOperator {
    fun doOperateNode(): Boolean

    fun getOperateNodeData(): String?
}
