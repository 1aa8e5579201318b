/*
 * Passes the node's string value through unchanged; writing, even null, also sets the type to
 * STRING.
 */
package com.galdarix.uhome.uplus.storage.node

/**
 * String类型的节点
 */
class UpStringNode internal constructor(node: UpNodeData) : UpTypedNode<String>(node) {

    override var typedValue: String?
        get() {
            return node.value
        }
        set(value) {
            node.type = UpNodeType.STRING
            node.value = value
        }
}
