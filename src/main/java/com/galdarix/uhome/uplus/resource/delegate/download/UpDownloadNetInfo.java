/*
 * Holds a network state time and the device IP address for a download, set through setters and
 * printed by toString for logs.
 */
package com.galdarix.uhome.uplus.resource.delegate.download;

/**
 * 下载网络信息
 */
public class UpDownloadNetInfo {
    /**
     * 网络状态时间
     */
    private long netStateTime;
    /**
     * 本机IP地址(可Wifi，可Net)
     */
    private String deviceIP;

    public String getDeviceIP() {
        return deviceIP;
    }

    public void setDeviceIP(String deviceIP) {
        this.deviceIP = deviceIP;
    }

    /**
     * Holds zero until the setter is called.
     */
    public long getNetStateTime() {
        return netStateTime;
    }

    public void setNetStateTime(long netStateTime) {
        this.netStateTime = netStateTime;
    }

    @Override
    public String toString() {
        // An unset deviceIP prints as "null".
        return "UpDownloadNetInfo{" +
                " netStateTime=" + netStateTime +
                ", deviceIP=" + deviceIP +
                '}';
    }
}
