package com.galdarix.uhome.uplog.core.define;

/**
 * 日志的优先级定义：
 * <p>
 * "高优先级" 这种日志是会一直存在并上传的，例如SDK的错误日志
 * <p>
 * "低优先级" 这种日志是会根据日志的打印情况做过滤的，也就是会丢弃一部分此类型的日志
 */
public enum UpLogPriorityDef {

    /**
     * 高优先级
     */
    HIGH,
    /**
     * 低优先级
     */
    LOW
}
