/*
 * Turns a LogMessageModel into one line: each metadata field in square brackets, then the message.
 */
package com.galdarix.uhome.uplog.core.delegate.impl;

import com.galdarix.uhome.uplog.core.delegate.FormatterDelegate;
import com.galdarix.uhome.uplog.core.model.LogMessageModel;

public class UpLogFormatMessage implements FormatterDelegate {

    @Override
    public String formatLog(LogMessageModel model) {
        // Null model or message gives null; other null fields print as [null] through string
        // concatenation.
        if (model == null || model.getLogMsg() == null) {
            return null;
        }
        String time = "[" + model.getTimeStamp() + "]";
        String sessionId = "[" + model.getSessionId() + "]";
        String tag = "[" + model.getTag() + "]";
        String level = "[" + model.getLevel().name() + "]";
        String testMode = "[" + model.getTestMode() + "]";
        String userId = "[" + model.getUserId() + "]";

        // Example: time T, session S, tag net, level X, mode M, user U and message hi give
        // [T][S][net][X][M][U]hi.
        return time + sessionId + tag + level + testMode + userId + model.getLogMsg();
    }
}
