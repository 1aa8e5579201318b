/*
 * Gson model of one floor inside FamilyBean's floorInfos list, with its naming, ordering and
 * display fields and the rooms on that floor. It does not override equals, so two instances are
 * equal only when they are the same object, unlike FamilyRoomBean.
 */
package com.galdarix.uhome.uplus.foundation.source.remote.family;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FamilyFloorBean {
    @SerializedName("floorId")
    private String floorId;

    @SerializedName("floorName")
    private String floorName;//楼层名称

    /**
     * Ordering number kept as a String; sorting by it as text puts "10" before "2", so parse it
     * first for numeric order.
     */
    @SerializedName("floorOrderId")
    private String floorOrderId;//楼层排序的号码

    @SerializedName("floorClass")
    private String floorClass;//楼层标示的类别

    @SerializedName("floorLabel")
    private String floorLabel;

    @SerializedName("floorLogo")
    private String floorLogo;

    @SerializedName("floorPicture")
    private String floorPicture;

    /**
     * Creation time kept as the server's String, with no parsing here.
     */
    @SerializedName("floorCreateTime")
    private String floorCreateTime;//楼层创建时间

    /**
     * Rooms on this floor; null when the key is absent, and FamilyRoomBean's equals lets callers
     * match rooms by content.
     */
    @SerializedName("rooms")
    private List<FamilyRoomBean> rooms;//楼层关联的房间列表

    public String getFloorId() {
        return floorId;
    }

    public void setFloorId(String floorId) {
        this.floorId = floorId;
    }

    public String getFloorName() {
        return floorName;
    }

    public void setFloorName(String floorName) {
        this.floorName = floorName;
    }

    public String getFloorOrderId() {
        return floorOrderId;
    }

    public void setFloorOrderId(String floorOrderId) {
        this.floorOrderId = floorOrderId;
    }

    public String getFloorClass() {
        return floorClass;
    }

    public void setFloorClass(String floorClass) {
        this.floorClass = floorClass;
    }

    public String getFloorLabel() {
        return floorLabel;
    }

    public void setFloorLabel(String floorLabel) {
        this.floorLabel = floorLabel;
    }

    public String getFloorLogo() {
        return floorLogo;
    }

    public void setFloorLogo(String floorLogo) {
        this.floorLogo = floorLogo;
    }

    public String getFloorPicture() {
        return floorPicture;
    }

    public void setFloorPicture(String floorPicture) {
        this.floorPicture = floorPicture;
    }

    public String getFloorCreateTime() {
        return floorCreateTime;
    }

    public void setFloorCreateTime(String floorCreateTime) {
        this.floorCreateTime = floorCreateTime;
    }

    public List<FamilyRoomBean> getRooms() {
        return rooms;
    }

    public void setRooms(List<FamilyRoomBean> rooms) {
        this.rooms = rooms;
    }
}
