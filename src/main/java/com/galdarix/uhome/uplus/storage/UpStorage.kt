package com.galdarix.uhome.uplus.storage

import com.galdarix.uhome.uplus.storage.node.UpBooleanNode
import com.galdarix.uhome.uplus.storage.node.UpDoubleNode
import com.galdarix.uhome.uplus.storage.node.UpFloatNode
import com.galdarix.uhome.uplus.storage.node.UpIntegerNode
import com.galdarix.uhome.uplus.storage.node.UpLongNode
import com.galdarix.uhome.uplus.storage.node.UpStringNode

/**
 * upStorage 数据存储系统
 * 可通过key进行对应value的存储与获取
 */
interface UpStorage {

    /**
     * Paths use SEPARATOR between segments, for example "a/b/c". The put methods report success as
     * a Boolean.
     */
    fun putIntValue(name: String?, value: Int): Boolean

    fun putLongValue(name: String?, value: Long): Boolean

    fun putFloatValue(name: String?, value: Float): Boolean

    fun putDoubleValue(name: String?, value: Double): Boolean

    fun putBooleanValue(name: String?, value: Boolean): Boolean

    fun putStringValue(name: String?, value: String?): Boolean

    /**
     * The get methods take a default value; its type matches the method's value type.
     */
    fun getIntValue(name: String?, defaultValue: Int): Int

    fun getLongValue(name: String?, defaultValue: Long): Long

    fun getFloatValue(name: String?, defaultValue: Float): Float

    fun getDoubleValue(name: String?, defaultValue: Double): Double

    fun getBooleanValue(name: String?, defaultValue: Boolean): Boolean

    fun getStringValue(name: String?, defaultValue: String?): String?

    /**
     * updateNode has one overload per value type, matching the put and append sets.
     */
    fun updateNode(name: String?, value: Int): Boolean

    fun updateNode(name: String?, value: Long): Boolean

    fun updateNode(name: String?, value: Float): Boolean

    fun updateNode(name: String?, value: Double): Boolean

    fun updateNode(name: String?, value: Boolean): Boolean

    fun updateNode(name: String?, value: String?): Boolean

    /**
     * 删除key所映射的内容
     *
     * @param name 路径名
     * @return boolean 是否删除成功
     */
    fun deleteNode(name: String?): Boolean

    /**
     * Numeric sub-node lists take an UpOrderedType to set ascending or descending order.
     */
    fun getIntSubNodes(name: String?, type: UpOrderedType): List<UpIntegerNode>?

    fun getLongSubNodes(name: String?, type: UpOrderedType): List<UpLongNode>?

    fun getFloatSubNodes(name: String?, type: UpOrderedType): List<UpFloatNode>?

    fun getDoubleSubNodes(name: String?, type: UpOrderedType): List<UpDoubleNode>?

    /**
     * Boolean and String sub-node lists take no ordering argument.
     */
    fun getBooleanSubNodes(name: String?): List<UpBooleanNode>?

    fun getStringSubNodes(name: String?): List<UpStringNode>?

    /**
     * 向数据节点中追加一个Int类型的值
     *
     * @param name  路径名 路径之间使用/进行分隔
     * @param value 值
     * @return boolean 是否添加成功
     */
    fun appendNode(name: String?, value: Int): Boolean

    /**
     * 向数据节点中追加一个Long类型的值
     *
     * @param name  路径名 路径之间使用/进行分隔
     * @param value 值
     * @return boolean 是否添加成功
     */
    fun appendNode(name: String?, value: Long): Boolean

    /**
     * 向数据节点中追加一个Float类型的值
     *
     * @param name  路径名 路径之间使用/进行分隔
     * @param value 值
     * @return boolean 是否添加成功
     */
    fun appendNode(name: String?, value: Float): Boolean

    /**
     * 向数据节点中追加一个Double类型的值
     *
     * @param name  路径名 路径之间使用/进行分隔
     * @param value 值
     * @return boolean 是否添加成功
     */
    fun appendNode(name: String?, value: Double): Boolean

    /**
     * 向数据节点中追加一个Boolean类型的值
     *
     * @param name  路径名 路径之间使用/进行分隔
     * @param value 值
     * @return boolean 是否添加成功
     */
    fun appendNode(name: String?, value: Boolean): Boolean

    /**
     * 添加String类型对象
     *
     * @param name  路径名 路径之间使用/进行分隔
     * @param value 值
     * @return boolean 是否添加成功
     */
    fun appendNode(name: String?, value: String?): Boolean

    /**
     * 在数据节点中添加需要监听的节点
     */
    fun registerNodeChangeListener(key: String, listener: OnDataChangeListener)

    /**
     * 从数据节点中删除需要监听的节点
     */
    fun unregisterNodeChangeListener(key: String, listener: OnDataChangeListener)
    /**
     * 注册数据监听
     * 当监听路径下有数据变化时 会收到变更回调
     *
     * @param key 路径名
     * @param listener 监听接口
     */
    fun registerDataChangeListener(key: String, listener: OnDataChangeListener)

    /**
     * 删除数据节点的监听
     *
     * @param key 监听节点名称
     * @param listener 监听接口
     */
    fun unregisterDataChangeListener(key: String, listener: OnDataChangeListener)

    /**
     * 插入或者更新String 接口内部存储取数据都存在内存中
     * 不做持久化存储
     * @param key 键
     * @param value 值
     */
    fun putMemoryString(key: String, value: String?)

    /**
     * 删除对应key所对应的string
     * @param key 键
     */
    fun deleteMemoryString(key: String)

    /**
     * 获取键对应的字符串
     * @param key 键
     */
    fun getMemoryString(key: String, defaultValue: String?): String?

    /**
     * 清空所有保存的String
     */
    fun clearMemoryString()

    /**
     * 清空所有节点
     */
    fun clearAllNodes()

    /**
     * SEPARATOR is the path delimiter used in node names, so a literal "/" inside a segment name
     * splits it into two segments.
     */
    companion object {

        const val SEPARATOR = "/"

        /**
         * upStorage 模块版本号
         */
        const val VERSION = "1.4.7"
    }
}
