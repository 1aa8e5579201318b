/*
 * Holds one stored node: uuid, name and creation time are fixed, while update time, the string
 * value and its UpNodeType tag can change.
 */
package com.galdarix.uhome.uplus.storage.node

/**
 * 节点数据
 */
open class UpNodeData internal constructor(
    val uuid: String,
    val name: String,
    val createTime: Long,
    var updateTime: Long,
    var value: String?,
    var type: UpNodeType
) {
    override fun toString(): String {
        return "UpNodeData(uuid='$uuid', name='$name', createTime=$createTime, updateTime=$updateTime, value=$value, type=$type)"
    }
}
