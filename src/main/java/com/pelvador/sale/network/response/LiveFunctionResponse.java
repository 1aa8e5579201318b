/*
 * Holds one live-room feature switch: its id, whether it is on, the room and rule it belongs to, a
 * detail string and a feature type. It has only plain getters and setters.
 */
package com.pelvador.sale.network.response;

/**
 * 直播的相关功能实体类
 */

public class LiveFunctionResponse {

    private int id;
    /**
     * Per bean naming, the getter for this boolean is isIfOpen.
     */
    private boolean ifOpen;//是否开启
    private int roomId;//房间ID
    private String ruleId;//规则ID
    /**
     * Kept as raw text; this class does not parse it.
     */
    private String switchDetail;
    private int type;//功能类型

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isIfOpen() {
        return ifOpen;
    }

    public void setIfOpen(boolean ifOpen) {
        this.ifOpen = ifOpen;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public String getRuleId() {
        return ruleId;
    }

    public void setRuleId(String ruleId) {
        this.ruleId = ruleId;
    }

    public String getSwitchDetail() {
        return switchDetail;
    }

    public void setSwitchDetail(String switchDetail) {
        this.switchDetail = switchDetail;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
