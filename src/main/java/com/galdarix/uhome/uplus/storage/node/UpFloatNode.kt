/*
 * Parses the node's string with toFloat, so a null value reads null; writing stores toString and
 * sets the type to FLOAT.
 */
package com.galdarix.uhome.uplus.storage.node

/**
 * Float类型的节点
 */
class UpFloatNode internal constructor(node: UpNodeData) : UpTypedNode<Float>(node) {

    override var typedValue: Float?
        get() {
            return node.value?.toFloat()
        }
        set(value) {
            node.type = UpNodeType.FLOAT
            node.value = value?.toString()
        }
}
