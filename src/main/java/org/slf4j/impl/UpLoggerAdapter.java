/*
 * Bridges SLF4J logging calls onto the uplog printing interface under a single tag. Every trace,
 * debug, info, warn and error overload funnels into either log or formatAndLog, and both drop the
 * message unless its level passes isLoggable. Messages that pass get any throwable's stack trace
 * appended, then go through printLog to whichever UpLogPrinter was last set. Nothing is printed
 * until a level other than NONE and a printer have both been set.
 */
package org.slf4j.impl;

import com.galdarix.uhome.uplog.core.UpLogLevel;
import com.galdarix.uhome.uplog.core.UpLogPrinter;
import com.galdarix.uhome.uplog.core.UpLoggerApi;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;

import org.slf4j.helpers.FormattingTuple;
import org.slf4j.helpers.MarkerIgnoringBase;
import org.slf4j.helpers.MessageFormatter;

public class UpLoggerAdapter extends MarkerIgnoringBase implements UpLoggerApi, UpLogPrinter {
    final private String tag;

    /**
     * Both fields start null, which disables output; they are read and written only under the
     * instance lock, so a change made on one thread is seen by the next log call.
     */
    private UpLogPrinter printer;
    private UpLogLevel level;

    /**
     * Package-private, so instances can only be created from within org.slf4j.impl.
     */
    UpLoggerAdapter(String tag) {
        this.tag = tag;
    }

    private synchronized UpLogLevel getLevel() {
        return level;
    }

    @Override
    public synchronized void setLevel(UpLogLevel level) {
        this.level = level;
    }

    @Override
    public synchronized void setPrinter(UpLogPrinter printer) {
        this.printer = printer;
    }

    @Override
    public synchronized void printLog(UpLogLevel level, String tag, String msg) {
        // With no printer set, the line is dropped silently; otherwise the calling thread's name
        // is prefixed, so a call on the main thread prints "[main]msg". The tag argument, not the
        // field, is forwarded.
        if (printer != null) {
            printer.printLog(level, tag, "[" + Thread.currentThread().getName() + "]" + msg);
        }
    }

    /**
     * Is the given log level currently enabled?
     *
     * @param logLevel is this level enabled?
     * @return whether the logger is enabled for the given level
     */
    private boolean isLoggable(UpLogLevel logLevel) {
        // A null level or NONE turns every level off; otherwise a message passes when its level's
        // intValue is at least the configured level's intValue.
        return getLevel() != null && getLevel() != UpLogLevel.NONE && logLevel.intValue() >= getLevel().intValue();
    }

    @Override
    public boolean isTraceEnabled() {
        return isLoggable(UpLogLevel.TRACE);
    }

    /**
     * Single-message overloads go through log, while format overloads go through formatAndLog so
     * that formatting is skipped for disabled levels; the overloads for every other level follow
     * the same split.
     */
    @Override
    public void trace(String msg) {
        log(UpLogLevel.TRACE, msg, null);
    }

    @Override
    public void trace(String format, Object param1) {
        formatAndLog(UpLogLevel.TRACE, format, param1);
    }

    @Override
    public void trace(String format, Object param1, Object param2) {
        formatAndLog(UpLogLevel.TRACE, format, param1, param2);
    }

    @Override
    public void trace(String format, Object... arguments) {
        formatAndLog(UpLogLevel.TRACE, format, arguments);
    }

    @Override
    public void trace(String msg, Throwable t) {
        log(UpLogLevel.TRACE, msg, t);
    }

    @Override
    public boolean isDebugEnabled() {
        return isLoggable(UpLogLevel.DEBUG);
    }

    @Override
    public void debug(String msg) {
        log(UpLogLevel.DEBUG, msg, null);
    }

    @Override
    public void debug(String format, Object param1) {
        formatAndLog(UpLogLevel.DEBUG, format, param1);
    }

    @Override
    public void debug(String format, Object param1, Object param2) {
        formatAndLog(UpLogLevel.DEBUG, format, param1, param2);
    }

    @Override
    public void debug(String format, Object... arguments) {
        formatAndLog(UpLogLevel.DEBUG, format, arguments);
    }

    @Override
    public void debug(String msg, Throwable t) {
        log(UpLogLevel.DEBUG, msg, t);
    }

    @Override
    public boolean isInfoEnabled() {
        return isLoggable(UpLogLevel.INFO);
    }

    @Override
    public void info(String msg) {
        log(UpLogLevel.INFO, msg, null);
    }

    @Override
    public void info(String format, Object arg1) {
        formatAndLog(UpLogLevel.INFO, format, arg1);
    }

    @Override
    public void info(String format, Object arg1, Object arg2) {
        formatAndLog(UpLogLevel.INFO, format, arg1, arg2);
    }

    @Override
    public void info(String format, Object... arguments) {
        formatAndLog(UpLogLevel.INFO, format, arguments);
    }

    @Override
    public void info(String msg, Throwable t) {
        log(UpLogLevel.INFO, msg, t);
    }

    @Override
    public boolean isWarnEnabled() {
        return isLoggable(UpLogLevel.WARN);
    }

    @Override
    public void warn(String msg) {
        log(UpLogLevel.WARN, msg, null);
    }

    @Override
    public void warn(String format, Object arg1) {
        formatAndLog(UpLogLevel.WARN, format, arg1);
    }

    @Override
    public void warn(String format, Object arg1, Object arg2) {
        formatAndLog(UpLogLevel.WARN, format, arg1, arg2);
    }

    @Override
    public void warn(String format, Object... arguments) {
        formatAndLog(UpLogLevel.WARN, format, arguments);
    }

    @Override
    public void warn(String msg, Throwable t) {
        log(UpLogLevel.WARN, msg, t);
    }

    @Override
    public boolean isErrorEnabled() {
        return isLoggable(UpLogLevel.ERROR);
    }

    @Override
    public void error(String msg) {
        log(UpLogLevel.ERROR, msg, null);
    }

    @Override
    public void error(String format, Object arg1) {
        formatAndLog(UpLogLevel.ERROR, format, arg1);
    }

    @Override
    public void error(String format, Object arg1, Object arg2) {
        formatAndLog(UpLogLevel.ERROR, format, arg1, arg2);
    }

    @Override
    public void error(String format, Object... arguments) {
        formatAndLog(UpLogLevel.ERROR, format, arguments);
    }

    @Override
    public void error(String msg, Throwable t) {
        log(UpLogLevel.ERROR, msg, t);
    }


    private void formatAndLog(UpLogLevel level, String format, Object... arguments) {
        // Checking the level first avoids the cost of formatting for disabled levels.
        if (!isLoggable(level)) {
            return;
        }
        // Fills the {} placeholders in order; a trailing Throwable argument with no placeholder
        // left becomes the tuple's throwable, so "a={}" with (5, ex) yields "a=5" plus the stack
        // trace of ex.
        FormattingTuple tp = MessageFormatter.arrayFormat(format, arguments);
        logInternal(level, tp.getMessage(), tp.getThrowable());
    }

    private void log(UpLogLevel level, String message, Throwable t) {
        if (!isLoggable(level)) {
            return;
        }
        logInternal(level, message, t);
    }

    private void logInternal(UpLogLevel level, String lines, Throwable t) {
        String msg = getFormattedMessage(lines, t);
        printLog(level, tag, msg);
    }

    /**
     * append "\n" and stack trace to message
     */
    private String getFormattedMessage(String msg, Throwable t) {
        // A message "failed" with an exception becomes "failed", a newline, then the trace text; a
        // null throwable leaves the message unchanged.
        return (t != null) ? msg + '\n' + getStackTraceString(t) : msg;
    }

    /**
     * Returns the stack trace of the throwable, or an empty string when it is null
     * or caused by an UnknownHostException.
     */
    public static String getStackTraceString(Throwable t) {
        if (t == null) {
            return "";
        }

        Throwable tmp = t;
        // Walks the whole cause chain, so an UnknownHostException nested at any depth suppresses
        // the trace and leaves only the message followed by a newline.
        while (tmp != null) {
            if (tmp instanceof UnknownHostException) {
                return "";
            }
            tmp = tmp.getCause();
        }

        // Prints the trace into an in-memory writer and flushes it before reading the text back as
        // one string.
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        t.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }
}
