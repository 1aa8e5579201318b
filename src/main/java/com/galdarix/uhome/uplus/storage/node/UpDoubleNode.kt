package com.galdarix.uhome.uplus.storage.node

/**
 * Double类型的节点
 */
class UpDoubleNode internal constructor(node: UpNodeData) : UpTypedNode<Double>(node) {

    override var typedValue: Double?
        get() {
            // Stored text that is not a number throws NumberFormatException here.
            return node.value?.toDouble()
        }
        set(value) {
            // Writing retags the node as DOUBLE before storing the value as text.
            node.type = UpNodeType.DOUBLE
            node.value = value?.toString()
        }
}
