package com.galdarix.uhome.uplus.storage.node

/**
 * 特定类型的数据节点
 */
abstract class UpTypedNode<DataType>(protected val node: UpNodeData) {

    /**
     * 名称
     */
    val name: String
        get() = node.name

    /**
     * 创建时间
     */
    val createTime: Long
        get() = node.createTime

    /**
     * 更新时间
     */
    val updateTime: Long
        get() = node.updateTime

    /**
     * 节点的类型
     */
    val type: UpNodeType
        get() = node.type

    /**
     * 存储的类型化数据
     */
    abstract var typedValue: DataType?

}
