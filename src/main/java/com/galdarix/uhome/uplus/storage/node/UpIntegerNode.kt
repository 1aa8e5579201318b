/*
 * Parses the node's string with toInt, which throws on text such as "3.5" or out-of-range numbers;
 * writing sets type INTEGER.
 */
package com.galdarix.uhome.uplus.storage.node

/**
 * Int类型的节点
 */
class UpIntegerNode internal constructor(node: UpNodeData) : UpTypedNode<Int>(node) {

    override var typedValue: Int?
        get() {
            return node.value?.toInt()
        }
        set(value) {
            node.type = UpNodeType.INTEGER
            node.value = value?.toString()
        }
}
