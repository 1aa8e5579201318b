/*
 * Holds two parallel sets of string constants for plugin results: ExtraCode gives each outcome a
 * six-digit code, and ExtraInfo gives the message text that pairs with it under the same constant
 * name.
 */
package com.galdarix.uhome.uplus.upresourceplugin.model;

public class UpResPluginErrors {

    public interface ExtraCode {

        /**
         * SUCCESS is all zeros; every other code starts with 2500, with UNKNOWN at 250000 and the
         * rest running from 250001, skipping 250008 and 250009.
         */
        String SUCCESS = "000000";
        String UNDEFINED = "250001";
        String ILLEGAL_ARGUMENT = "250002";
        String FAILURE = "250003";
        String ALREADY_INSTALLED = "250004";
        String NOT_INSTALLED = "250005";
        String NOT_EXIST = "250006";
        String ALREADY_UPDATE = "250007";
        String UNKNOWN = "250000";
        String INSTALL_PROGRESS = "250010";
        String NETWORK_HINT = "250011";
        String RUNNING = "250012";
        String NO_RESOURCE = "250013";
    }

    public interface ExtraInfo {

        /**
         * Messages are written as Unicode escapes, and each one pairs with the ExtraCode constant
         * of the same name, so adding an outcome means adding both.
         */
        String SUCCESS = "\u64cd\u4f5c\u6210\u529f";
        String UNDEFINED = "\u8d44\u6e90\u6a21\u5757\u672a\u5b9a\u4e49";
        String ILLEGAL_ARGUMENT = "\u975e\u6cd5\u53c2\u6570\u9519\u8bef";
        String FAILURE = "\u64cd\u4f5c\u5931\u8d25";
        String ALREADY_INSTALLED = "\u8d44\u6e90\u5df2\u5b89\u88c5";
        String NOT_INSTALLED = "\u8d44\u6e90\u672a\u5b89\u88c5";
        String NOT_EXIST = "\u8d44\u6e90\u4e0d\u5b58\u5728";
        String ALREADY_UPDATE = "\u8d44\u6e90\u5df2\u6700\u65b0";
        String UNKNOWN = "\u672a\u77e5\u9519\u8bef";
        String INSTALL_PROGRESS = "\u4e0b\u8f7d\u8fdb\u5ea6";
        String NETWORK_HINT = "\u7f51\u7edc\u63d0\u793a";
        String RUNNING = "\u64cd\u4f5c\u6267\u884c\u4e2d";
        String NO_RESOURCE = "\u672a\u67e5\u627e\u5230\u8d44\u6e90\u5305";
    }

}
