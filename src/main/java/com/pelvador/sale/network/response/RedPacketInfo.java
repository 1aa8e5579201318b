/*
 * Holds the current red packet as parsed, plus one client-only flag. All timing fields are longs
 * in seconds; showSec, countdownSec and effectiveTime have setters, so they can be rewritten after
 * parsing, while countdownTime and remainTime cannot. ruleType is a string and must be compared as
 * text against names such as COUNTDOWN.
 */
package com.pelvador.sale.network.response;

import java.io.Serializable;

/**
 * The room's current red packet: NORMAL (shown showSec s), COUNTDOWN (opens after countdownSec of countdownTime s) or PASSWORD (opened by sending password in chat within effectiveTime s).
 */
public class RedPacketInfo implements Serializable {
    /**
     * Id of the packet, one of the three fields toString prints.
     */
    private String uuid;
    private String ruleType;
    private String password;
    private long showSec;
    /**
     * Total countdown length; it has no setter, unlike countdownSec.
     */
    private long countdownTime;
    private long countdownSec;
    private long effectiveTime;
    private long remainTime; // seconds left
    private boolean shake; // the dialog played its shake

    public String getUuid() {
        return uuid;
    }

    public String getRuleType() {
        return ruleType;
    }

    public String getPassword() {
        return password;
    }

    public long getShowSec() {
        return showSec;
    }

    public void setShowSec(long showSec) {
        this.showSec = showSec;
    }

    public long getCountdownTime() {
        return countdownTime;
    }

    public long getCountdownSec() {
        return countdownSec;
    }

    public void setCountdownSec(long countdownSec) {
        this.countdownSec = countdownSec;
    }

    public long getEffectiveTime() {
        return effectiveTime;
    }

    public void setEffectiveTime(long effectiveTime) {
        this.effectiveTime = effectiveTime;
    }

    public long getRemainTime() {
        return remainTime;
    }

    public boolean isShake() {
        return shake;
    }

    public void setShake(boolean shake) {
        this.shake = shake;
    }

    @Override
    public String toString() {
        // Leaves out password and all timers except remainTime, so printing the object never shows
        // the password.
        return "RedPacketInfo{uuid='" + uuid + "', ruleType='" + ruleType + "', remainTime=" + remainTime + "}";
    }
}
