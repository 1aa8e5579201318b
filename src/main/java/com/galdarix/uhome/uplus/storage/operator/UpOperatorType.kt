package com.galdarix.uhome.uplus.storage.operator

/**
 * 类描述：操作类型 {APPEND, UPDATE, DELETE, GET}
 */
enum class UpOperatorType {
    /**
     * Each operator kind maps to one of these values; GET is the only one that does not change
     * stored data.
     */
    APPEND, UPDATE, DELETE, GET
}
