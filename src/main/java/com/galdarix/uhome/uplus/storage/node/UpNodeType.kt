/*
 * Lists the types a node's string value can be read as.
 */
package com.galdarix.uhome.uplus.storage.node

/**
 * 节点支持的数据类型
 */
enum class UpNodeType {
    INTEGER, LONG, FLOAT, DOUBLE, BOOLEAN, STRING
}
