/*
 * Holds a receive flag with its message; the flag defaults to false and the message to null until
 * set.
 */
package com.pelvador.sale.network.response;

public class ReceiveCouponInfo {
    private boolean receiveFlag;
    private String receiveMsg;

    public String getReceiveMsg() {
        return receiveMsg;
    }

    public void setReceiveMsg(String receiveMsg) {
        this.receiveMsg = receiveMsg;
    }

    public boolean isReceiveFlag() {
        return receiveFlag;
    }

    public void setReceiveFlag(boolean receiveFlag) {
        this.receiveFlag = receiveFlag;
    }
}
