/*
 * Holds the outcome of one prize draw as five strings, each behind a plain getter and setter with
 * no checks, so any field left unset stays null.
 */
package com.pelvador.sale.network.response;

import java.io.Serializable;

public class LotteryMuduResponse implements Serializable {
    private String uuid;
    private String drawName;    // 任务名称
    private String drawRemind;  // 中奖消息弹框,当前为抽中奖品的详情，供用户了解自己抽中什么奖品
    private String drawReceiveRemind;   // 领取奖品提醒，供用户确认
    /**
     * The win flag is text, not a boolean, so callers must compare it as a string, putting the
     * literal first in equals so that an unset null value does not throw.
     */
    private String isWin;   // 是否中奖

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getDrawName() {
        return drawName;
    }

    public void setDrawName(String drawName) {
        this.drawName = drawName;
    }

    public String getDrawRemind() {
        return drawRemind;
    }

    public void setDrawRemind(String drawRemind) {
        this.drawRemind = drawRemind;
    }

    public String getDrawReceiveRemind() {
        return drawReceiveRemind;
    }

    public void setDrawReceiveRemind(String drawReceiveRemind) {
        this.drawReceiveRemind = drawReceiveRemind;
    }

    public String getIsWin() {
        return isWin;
    }

    public void setIsWin(String isWin) {
        this.isWin = isWin;
    }
}
