/*
 * Reads the node's string as a Boolean, where only "true" in any letter case gives true; writing
 * also sets the type to BOOLEAN.
 */
package com.galdarix.uhome.uplus.storage.node

/**
 * Boolean类型的节点
 */
class UpBooleanNode internal constructor(node: UpNodeData) : UpTypedNode<Boolean>(node) {

    override var typedValue: Boolean?
        get() {
            return node.value?.toBoolean()
        }
        set(value) {
            node.type = UpNodeType.BOOLEAN
            node.value = value?.toString()
        }
}
