/*
 * Parses the node's string with toLong, which throws on non-integer text; writing stores toString
 * and sets the type to LONG.
 */
package com.galdarix.uhome.uplus.storage.node

/**
 * Long类型的节点
 */
class UpLongNode internal constructor(node: UpNodeData) : UpTypedNode<Long>(node) {

    override var typedValue: Long?
        get() {
            return node.value?.toLong()
        }
        set(value) {
            node.type = UpNodeType.LONG
            node.value = value?.toString()
        }
}
