/*
 * Holds shared string constants for result codes and the success message; the class has no state
 * and no behaviour.
 */
package com.galdarix.uhome.uplus.plugin.upalipayplugin.model;

public class UpNebulaException {

    public static final String SUCCESS_INFO = "执行成功";
    public static final String FAILURE_CODE_H5 = "000001";
    public static final String SUCCESS_CODE = "000000";

}
