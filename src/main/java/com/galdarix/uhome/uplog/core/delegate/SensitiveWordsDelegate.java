/*
 * Contract for masking sensitive content inside a log message string.
 */
package com.galdarix.uhome.uplog.core.delegate;

public interface SensitiveWordsDelegate {

    /**
     * 敏感词过滤
     */
    String filterSensitiveMsg(String logMsg);
}
