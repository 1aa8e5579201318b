/*
 * Defines the sink that receives a level, a tag and a finished message, plus a default that writes
 * to standard output.
 */
package com.galdarix.uhome.uplog.core;

public interface UpLogPrinter {

    void printLog(UpLogLevel level, String tag, final String msg);

    class SystemPrinter implements UpLogPrinter {

        private static final String FORMAT = "%s/ %s : %s";

        @Override
        public void printLog(UpLogLevel level, String tag, String msg) {
            // Prints, for example, "ERROR/ Net : timeout".
            System.out.println(String.format(FORMAT, level.name(), tag, msg));
        }
    }

}
