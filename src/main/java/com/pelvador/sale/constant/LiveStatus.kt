package com.pelvador.sale.constant

// 直播状态
enum class LiveStatus(val status: Int) {
    /**
     * The status values run from 1 to 4 in the order of the entries; look up by status, not by
     * ordinal.
     */
    STATUS_LIVING(1),           // 直播中
    STATUS_PREDICTION(2),       // 预告中
    STATUS_PLAYBACK(3),         // 回放中
    STATUS_OVER(4)              // 直播结束
}
