package com.galdarix.uhome.uplog.core.callback;

import java.io.File;

/**
 * 本地日志文件回调监听
 */
public interface WriteListener {

    /**
     * 当本地日志文件大小超过设定的值后，进行回调
     *
     * @param zipFile 打包的zip包
     */
    void fullMaxFileSize(File zipFile);
}
