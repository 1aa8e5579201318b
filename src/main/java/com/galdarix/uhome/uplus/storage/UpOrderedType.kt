package com.galdarix.uhome.uplus.storage

/**
 * 节点值排序方式
 */
enum class UpOrderedType {
    /**
     * 升序
     */
    ASC,

    /**
     * 降序
     */
    DESC
}
