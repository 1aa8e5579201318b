/*
 * Holds one flag for automatic upload of trace data; it starts true, so upload stays on unless a
 * caller sets it false.
 */
package com.galdarix.uhome.uplus.kit.upluskit.entity;

public class UPPageTraceConfig {

    /*
     * UPPageTrace参数初始化， 具体实例：
     * <item>
     * <key>isAutoUploadTraceData</key>
     * <value>true</value>
     * </item>
     */
    private boolean isAutoUploadTraceData = true;

    public boolean isAutoUploadTraceData() {
        return isAutoUploadTraceData;
    }

    public void setAutoUploadTraceData(boolean autoUploadTraceData) {
        isAutoUploadTraceData = autoUploadTraceData;
    }


}
