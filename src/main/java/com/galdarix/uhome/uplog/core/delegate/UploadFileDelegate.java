package com.galdarix.uhome.uplog.core.delegate;

import com.galdarix.uhome.uplog.core.callback.UpLoadCallback;

import java.io.File;
import java.util.List;

/**
 * description: 日志文件上传
 */
public interface UploadFileDelegate {

    /**
     * 上传日志文件
     *
     * @param list List
     */
    void uploadLogFile(List<File> list, UpLoadCallback upLoadCallback);

}
