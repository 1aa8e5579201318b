/*
 * Gson model of one room in a floor's room list, with value-based equals and hashCode so rooms can
 * be compared, kept in sets or used as keys by content.
 */
package com.galdarix.uhome.uplus.foundation.source.remote.family;

import com.google.gson.annotations.SerializedName;
import com.galdarix.uhome.upbase.UpBaseHelper;

import java.io.Serializable;

public class FamilyRoomBean implements Serializable {
    @SerializedName("roomId")
    private String roomId;//房间ID

    @SerializedName("roomName")
    private String roomName;//房间名称

    /**
     * Read from the roomClass key but exposed as roomType.
     */
    @SerializedName("roomClass")
    private String roomType;//房间类别

    @SerializedName("roomLabel")
    private String roomLabel;

    @SerializedName("roomLogo")
    private String roomLogo;

    @SerializedName("roomPicture")
    private String roomPicture;

    @SerializedName("createTime")
    private String createTime;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getRoomType() {
        return roomType;
    }

    public void setRoomType(String roomType) {
        this.roomType = roomType;
    }

    public String getRoomLabel() {
        return roomLabel;
    }

    public void setRoomLabel(String roomLabel) {
        this.roomLabel = roomLabel;
    }

    public String getRoomLogo() {
        return roomLogo;
    }

    public void setRoomLogo(String roomLogo) {
        this.roomLogo = roomLogo;
    }

    public String getRoomPicture() {
        return roomPicture;
    }

    public void setRoomPicture(String roomPicture) {
        this.roomPicture = roomPicture;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * Two rooms are equal when every one of the seven fields matches under UpBaseHelper.equals; a
     * null argument or another type returns false.
     */
    @Override
    public boolean equals(final Object o) {
        return o != null &&
                o instanceof FamilyRoomBean &&
                UpBaseHelper.equals(roomId, ((FamilyRoomBean) o).roomId) &&
                UpBaseHelper.equals(roomName, ((FamilyRoomBean) o).roomName) &&
                UpBaseHelper.equals(roomType, ((FamilyRoomBean) o).roomType) &&
                UpBaseHelper.equals(roomLabel, ((FamilyRoomBean) o).roomLabel) &&
                UpBaseHelper.equals(roomLogo, ((FamilyRoomBean) o).roomLogo) &&
                UpBaseHelper.equals(createTime, ((FamilyRoomBean) o).createTime) &&
                UpBaseHelper.equals(roomPicture, ((FamilyRoomBean) o).roomPicture);
    }

    /**
     * Folds six fields into the hash, leaving out createTime, which equals does check; rooms that
     * differ only in createTime are unequal but hash alike, which the hashCode contract allows.
     */
    @Override
    public int hashCode() {
        // Starts at 17 and, for each non-null field, multiplies by 31 and adds that field's hash;
        // int overflow simply wraps.
        int result = 17;
        result = calculateHashCode(result, roomId);
        result = calculateHashCode(result, roomName);
        result = calculateHashCode(result, roomType);
        result = calculateHashCode(result, roomLabel);
        result = calculateHashCode(result, roomLogo);
        result = calculateHashCode(result, roomPicture);
        return result;
    }

    /**
     * A null field leaves the running value unchanged, so position is lost: roomId null with
     * roomName "a", and roomId "a" with roomName null, both give 17*31+97 = 624.
     */
    private int calculateHashCode(final int result, final Object object) {
        return object == null ? result : result * 31 + object.hashCode();
    }

    @Override
    public String toString() {
        // Prints all seven fields, createTime included.
        return "FamilyRoomBean{" +
                "roomId='" + roomId + '\'' +
                ", roomName='" + roomName + '\'' +
                ", roomType='" + roomType + '\'' +
                ", roomLabel='" + roomLabel + '\'' +
                ", roomLogo='" + roomLogo + '\'' +
                ", roomPicture='" + roomPicture + '\'' +
                ", createTime='" + createTime + '\'' +
                '}';
    }
}
