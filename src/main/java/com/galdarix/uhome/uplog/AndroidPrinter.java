/*
 * Implements UpLogPrinter by sending each message to the routing helper for its UpLogLevel. That
 * helper then prints through android.util.Log or through the hook logger.
 */
package com.galdarix.uhome.uplog;

import com.galdarix.uhome.uplog.core.UpLogLevel;
import com.galdarix.uhome.uplog.core.UpLogPrinter;

public class AndroidPrinter implements UpLogPrinter {

    @Override
    public void printLog(UpLogLevel level, String tag, String msg) {
        switch (level) {
            case TRACE:
                AndroidPrinter$_lancet.com_galdarix_uhome_uplog_hook_LogSysTool_trace(tag, msg);
                break;
            case DEBUG:
                AndroidPrinter$_lancet.com_galdarix_uhome_uplog_hook_LogSysTool_debug(tag, msg);
                break;
            case INFO:
                AndroidPrinter$_lancet.com_galdarix_uhome_uplog_hook_LogSysTool_info(tag, msg);
                break;
            case WARN:
                AndroidPrinter$_lancet.com_galdarix_uhome_uplog_hook_LogSysTool_warn(tag, msg);
                break;
            case ERROR:
                AndroidPrinter$_lancet.com_galdarix_uhome_uplog_hook_LogSysTool_error(tag, msg);
                break;
            // Levels other than the five listed print nothing.
            default:
                break;
        }
    }
}
