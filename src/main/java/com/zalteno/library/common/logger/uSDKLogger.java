/*
 * A static logger that writes formatted lines through the uSDKLogger$_lancet hooks under the tag
 * "uAnalytics". The public methods choose a numeric level. log moves tag and subTag into the
 * format when they hold format specifiers. emit filters by the threshold, finds the calling frame,
 * and builds the line "[thread][product_version][level][tag][subTag][file:line][message]". If
 * String.format fails, formatFallback prints the raw message and its arguments instead. configure
 * sets the product name, version and threshold that every later call shares; until then the name
 * and version print as null.
 */
package com.zalteno.library.common.logger;

import android.text.TextUtils;
import android.util.SparseArray;

import com.zalteno.library.common.util.BeanUtil;

import java.util.regex.Pattern;

public class uSDKLogger {
    private static String productName;
    private static String productVersion;

    /**
     * Levels are 1, 2, 4 and 8, and a line is dropped when its level is below this value; the
     * default of 1 passes every line, and 16 drops all of them.
     */
    private static int minLogLevel = 1;

    /**
     * Matches a whole string that contains a percent sign followed by one of the listed letters,
     * so "id=%s" matches and "100%" does not.
     */
    private static final Pattern formatSpecifierPattern = Pattern.compile("^.*%[acdefsixop].*$");
    private static final SparseArray<String> levelNames = new SparseArray<>(5);

    /******
     * log levels
     */
    static {
        levelNames.put(1, "D");
        levelNames.put(2, "I");
        levelNames.put(4, "W");
        levelNames.put(8, "E");
        levelNames.put(16, "N");// nothing
    }

    private uSDKLogger() {
    }

    public static void configure(String productName, int minLogLevel, String productVersion) {
        uSDKLogger.productName = productName;
        uSDKLogger.minLogLevel = minLogLevel;
        uSDKLogger.productVersion = productVersion;
    }

    public static void debugTagged(String tag, String subTag, String msg, Object... args) {
        log(1, tag, subTag, msg, args);
    }

    public static void debug(String msg, Object... args) {
        log(1, "", "", msg, args);
    }

    public static void info(String msg, Object... args) {
        log(2, "", "", msg, args);
    }

    public static void warn(String msg, Object... args) {
        log(4, "", "", msg, args);
    }

    public static void error(String msg, Object... args) {
        log(8, "", "", msg, args);
    }

    /**
     * Debug line whose text is used as it is (no format arguments).
     */
    public static void log(String msg) {
        log(1, "", "", msg);
    }

    public static void logException(String msg, Throwable exception) {
        // Appends " %s" so that the exception fills it; at level 8, emit turns it into the stack
        // trace text.
        log(8, "", "", msg.concat(" %s"), exception);
    }

    /**
     * If a tag holds a specifier, it becomes the format and the other parts move into the
     * arguments. For example, with tag "u=%s", subTag "net" and msg "ok", the format is "u=%s"
     * with the arguments ["net", "ok"]. "##" tells prependArgs to add no subTag slot.
     */
    private static void log(int level, String tag, String subTag, String msg, Object... args) {
        if (hasFormatSpecifier(tag) && hasFormatSpecifier(subTag)) {
            Object[] newArgs = prependArgs("##", msg, args);
            emit(level, "", "", tag + subTag, newArgs);
        } else if (hasFormatSpecifier(tag)) {
            Object[] newArgs = prependArgs(subTag, msg, args);
            emit(level, "", "", tag, newArgs);
        } else if (hasFormatSpecifier(subTag)) {
            Object[] newArgs = prependArgs("##", msg, args);
            emit(level, tag, "", subTag, newArgs);
        } else {
            emit(level, tag, subTag, msg, args);
        }
    }

    /**
     * subTag might not be used
     *
     * @param firstArg first arg to add
     * @param msg      original arg
     * @param args     original args
     * @return new args
     */
    private static Object[] prependArgs(String firstArg, String msg, Object[] args) {
        // One slot for msg, one for firstArg unless it is "##", and one for each argument; for
        // example, "net" with two arguments gives 4.
        Object[] newArgs = new Object[
                1 + ("##".equals(firstArg) ? 0 : 1) + (args != null ? args.length : 0)];
        int i = 0;
        if (!"##".equals(firstArg)) {
            //not ignore the sub tag
            newArgs[i++] = firstArg;
        }
        newArgs[i++] = msg;
        if (args != null && args.length > 0) {
            System.arraycopy(args, 0, newArgs, i, args.length);
        }
        return newArgs;
    }

    private static boolean hasFormatSpecifier(String s) {
        // An empty or null tag is never treated as a format.
        return !TextUtils.isEmpty(s) && formatSpecifierPattern.matcher(s).matches();
    }

    private static void emit(int logLevel, String tag, String subTag, String msg, Object[] args) {
        // The threshold check comes first, so filtered lines never walk the stack.
        if (minLogLevel > logLevel) {
            return;
        }

        StackTraceElement caller = findCallerElement();
        if (caller == null) {
            // Without a caller frame, only this notice is written and the line itself is dropped.
            uSDKLogger$_lancet.traceHook("uAnalytics", "StackTraceElement is null");
            return;
        }

        Object[] logArgs;
        StringBuilder builder;
        {
            // Slots beyond those filled stay null, and String.format ignores extra arguments. For
            // example, a tag and two arguments give 4+2+2+2+1=11 slots, of which 9 are filled.
            int expectedArgsLength = 4;//thread, productName, productVersion, levelName
            expectedArgsLength += 2;
            expectedArgsLength += 2 + (args != null && args.length > 0 ? args.length : 1);
            expectedArgsLength += (!TextUtils.isEmpty(tag) ? 1 : 0) + (!TextUtils.isEmpty(subTag) ? 1 : 0);
            logArgs = new Object[expectedArgsLength];
            builder = new StringBuilder("[%s][%s_%s][%s]");//format
        }

        int targetIndex = 0;
        logArgs[targetIndex++] = Thread.currentThread().getName();
        logArgs[targetIndex++] = productName;
        logArgs[targetIndex++] = productVersion;
        logArgs[targetIndex++] = levelNames.get(logLevel);

        if (!TextUtils.isEmpty(tag)) {
            builder.append("[%s]");
            logArgs[targetIndex++] = tag;
        }

        if (!TextUtils.isEmpty(subTag)) {
            builder.append("[%s]");
            logArgs[targetIndex++] = subTag;
        }

        builder.append("[%s:%s]");//fileName & Line
        logArgs[targetIndex++] = callerSourceName(caller);
        logArgs[targetIndex++] = caller.getLineNumber();
        // With arguments, msg goes into the format so its specifiers take them. Without arguments,
        // msg is passed to "%s", so a literal percent sign in it prints as written.
        if (args != null && args.length > 0) {
            System.arraycopy(args, 0, logArgs, targetIndex, args.length);
            builder.append('[').append(msg).append(']');
        } else {
            logArgs[targetIndex++] = msg;
            builder.append("[%s]");
        }

        // Only warn and error expand Throwables into stack traces; debug and info print their
        // toString.
        if ((logLevel == 4) || (logLevel == 8)) {
            replaceThrowables(logArgs);
        }

        String logContent;
        try {
            logContent = String.format(builder.toString(), logArgs);
        } catch (Exception e) {
            // Reached when msg and its arguments do not match, for example "%d" given a String.
            logContent = formatFallback(builder.toString(), logArgs, args);
        }

        switch (logLevel) {
            case 1:
                uSDKLogger$_lancet.debugHook("uAnalytics", logContent);
                break;
            case 2:
                uSDKLogger$_lancet.infoHook("uAnalytics", logContent);
                break;
            case 4:
                uSDKLogger$_lancet.warnHook("uAnalytics", logContent);
                break;
            case 8:
                uSDKLogger$_lancet.errorHook("uAnalytics", logContent);
                break;
        }
    }

    private static Object callerSourceName(StackTraceElement caller) {
        // StackTraceElement.getFileName can be null. In that case the simple class name is used,
        // so "a.b.Foo" gives "Foo", and a name without a dot gives "unknown".
        String callerSourceName = caller.getFileName();
        if (callerSourceName != null) {
            return callerSourceName;
        }

        String className = caller.getClassName();
        if (className.contains(".")) {
            return className.substring(className.lastIndexOf(".") + 1);
        } else {
            return "unknown";
        }
    }

    /**
     * replace all Throwable object in logArgs with string info
     *
     * @param logArgs contain log line info
     */
    private static void replaceThrowables(Object[] logArgs) {
        for (int i = logArgs.length - 1; i >= 0; i--) {
            Object arg = logArgs[i];
            if (arg instanceof Throwable) {
                logArgs[i] = BeanUtil.stackTraceToString((Throwable) arg);
            }
        }
    }

    /**
     * Formats the header by itself and appends the message text unformatted. For example,
     * "[id=%d]" with the argument "x" ends with "id=%d -- origin args is $0 = x".
     */
    private static String formatFallback(String format, Object[] logArgs, Object[] originalArgs) {
        //find log args without orig args
        int originalArgsCount = originalArgs != null && originalArgs.length > 0 ? originalArgs.length : 0;
        // Drops as many trailing slots as there were original arguments; the header format ignores
        // the extras.
        Object[] logLineArgs = new Object[logArgs.length - originalArgsCount];
        System.arraycopy(logArgs, 0, logLineArgs, 0, logLineArgs.length);
        // The last '[' opens the message bracket, so the text before it is the header.
        int lastIndexOf = format.lastIndexOf('[');
        String logLine = String.format(format.substring(0, lastIndexOf), logLineArgs);
        // The surrounding brackets of the message are removed.
        String oldMsgFormat = format.substring(lastIndexOf + 1, format.length() - 1);
        StringBuilder oldMsg = new StringBuilder(oldMsgFormat).append(" -- origin args is");
        for (int i = 0; originalArgs != null && i < originalArgs.length; i++) {
            oldMsg.append(" $");
            oldMsg.append(i);
            oldMsg.append(" = ");
            oldMsg.append(originalArgs[i]);
        }

        return logLine + oldMsg.toString();
    }

    private static StackTraceElement findCallerElement() {
        StackTraceElement[] elements = Thread.currentThread().getStackTrace();
        int index = -1;
        for (int i = 0; i < elements.length; i++) {
            // Keeps the last match, the outermost logger frame, because the stack trace lists the
            // innermost call first; the frame after it is the code that called the logger.
            // uSDKLogger$_lancet has a different class name and is not matched.
            if (elements[i].getClassName().equals(uSDKLogger.class.getName())) {
                index = i;
            }
        }

        // Null when no logger frame is found or nothing follows it.
        if (index == -1 || (index + 1 >= elements.length)) {
            return null;
        }

        return elements[index + 1];
    }
}
