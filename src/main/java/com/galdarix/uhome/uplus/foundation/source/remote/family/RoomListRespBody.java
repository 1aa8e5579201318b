/*
 * Response type of ZjFamilyApi.getRoomList. It adds a data object, mapped from the JSON key data,
 * to whatever CommonResponse declares.
 */
package com.galdarix.uhome.uplus.foundation.source.remote.family;

import com.google.gson.annotations.SerializedName;
import com.galdarix.uhome.upcloud.common.CommonResponse;

public class RoomListRespBody extends CommonResponse {
    @SerializedName("data")
    private RoomList data;

    public RoomList getData() {
        return data;
    }

    public void setData(RoomList data) {
        this.data = data;
    }
}
