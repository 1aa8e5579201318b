/*
 * Masks sensitive text in a log line with the patterns from SensitivePatternType.
 */
package com.galdarix.uhome.uplog.core.delegate.impl;

import com.galdarix.uhome.uplog.core.SensitivePatternType;
import com.galdarix.uhome.uplog.core.delegate.SensitiveWordsDelegate;
import com.galdarix.uhome.uplog.core.utils.WriteUtil;

public class UpLogSensitiveWords implements SensitiveWordsDelegate {

    /**
     * 判断特殊内容包含在字符串中，使用特殊的正则表达式工具类进行正则表达式的输出。
     * 敏感词可自行添加到枚举中
     */
    @Override
    public String filterSensitiveMsg(String logMsg) {
        // Input that WriteUtil.isEmptyString reports empty yields null.
        if (WriteUtil.isEmptyString(logMsg)) {
            return null;
        }
        String regex = null;
        try {
            // Types run in declaration order; a type's regex applies only when its key occurs
            // literally, every match becomes ****, and later types see the masked text. If a regex
            // throws, the text masked so far is returned.
            for (SensitivePatternType type : SensitivePatternType.values()) {
                if (logMsg.contains(type.getSensitiveKey())) {
                    regex = type.getRegex();
                    logMsg = logMsg.replaceAll(regex, "****");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return logMsg;
    }
}
