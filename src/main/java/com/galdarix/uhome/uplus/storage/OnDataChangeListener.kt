package com.galdarix.uhome.uplus.storage

/**
 * 数据变更监听器
 * 当key对应的节点树下的所有叶子节点或者key对应的单个节点值变更时
 * 通过此接口回调刷新动作至调用方使用
 */
interface OnDataChangeListener {
    /**
     * 当key对应的数据节点下的所有子节点发生变更时
     * 变更包含 新增子节点、更新子节点值以及删除子节点中的若干种操作
     *
     * @param storage UpStorage实例
     * @param action 变更类型 (append、update、delete)
     * @param key 发生变更的key
     */
    fun onDataChanged(storage: UpStorage, action: String, key: String)

    /**
     * The action string passed to onDataChanged is one of these values.
     */
    companion object {

        const val APPEND = "append"
        const val UPDATE = "update"
        const val DELETE = "delete"
    }
}
