/*
 * File checks and database deletion, swappable through UpTraceInjection.setFileProvider.
 */
package com.galdarix.uhome.uplus.uptrace.provider;

import java.io.File;

/**
 * 文件常规操作类
 */
public interface FileProvider {

    boolean exists(File file);

    long length(File file);

    boolean deleteDB();
}
