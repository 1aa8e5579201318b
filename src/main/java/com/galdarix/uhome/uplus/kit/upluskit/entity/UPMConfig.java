package com.galdarix.uhome.uplus.kit.upluskit.entity;

public class UPMConfig {
    /*
     * UPM参数初始化， 具体实例：
     * <item>
     * <key>UPM</key>
     * <value>{"upmAppId":"YOUR_UPM_APP_ID"}</value>
     * </item>
     * "upmAppId" 为项目经理给出的UPM对应本APP应用的id, 需向项目经理获取
     */
    private String upmAppId; // 服务端给分配

    /**
     * Returns null until set. There is no default app id.
     */
    public String getUpmAppId() {
        return upmAppId;
    }

    public void setUpmAppId(String upmAppId) {
        this.upmAppId = upmAppId;
    }
}
