package com.galdarix.uhome.uplog.core.delegate;

import com.galdarix.uhome.uplog.core.model.LogMessageModel;

/**
 * Turns one log model into a single text line for output.
 */
public interface FormatterDelegate {

    /**
     * 日志格式化
     *
     * @param model LogModel
     * @return return String
     */
    String formatLog(LogMessageModel model);
}
