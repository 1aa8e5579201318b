package com.galdarix.uhome.uplus.uptrace.monitor;

/**
 * 网络链接
 */
public interface NetWorkConnection {
    /**
     * 是否连接了网络
     * @return 是否连接了网络
     */
    boolean isAvailable();
}
