/*
 * Holds one red packet record: several string ids, a grab time as text, a money amount and a
 * display duration. Each is behind a plain getter and setter with no checks.
 */
package com.pelvador.sale.network.response;

public class RedPacketResultInfo {

    private String detailUuid;//红包明细UUID
    private long showSec;//红包展示时间
    /**
     * Kept as unparsed text, so sorting or comparing grab times needs parsing by the caller.
     */
    private String grabTime;
    /**
     * A double stores amounts such as 0.1 only approximately, so display code should round, for
     * example to two decimals.
     */
    private double money;
    private String suuid;
    private String userId;
    private String uuid;

    public String getDetailUuid() {
        return detailUuid;
    }

    public void setDetailUuid(String detailUuid) {
        this.detailUuid = detailUuid;
    }

    public long getShowSec() {
        return showSec;
    }

    public void setShowSec(long showSec) {
        this.showSec = showSec;
    }

    public String getGrabTime() {
        return grabTime;
    }

    public void setGrabTime(String grabTime) {
        this.grabTime = grabTime;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public String getSuuid() {
        return suuid;
    }

    public void setSuuid(String suuid) {
        this.suuid = suuid;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
