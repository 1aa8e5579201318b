/*
 * Request body for the overseas unbind call, holding the device ids to unbind.
 */
package com.galdarix.uhome.uplus.foundation.source.seasia.family;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SeAsiaUnbindDeviceReqBody {

    /**
     * Gson writes this list under the JSON key deviceIds.
     */
    @SerializedName("deviceIds")
    private List<String> deviceIdsList;

    public List<String> getDeviceIdsList() {
        return deviceIdsList;
    }

    public void setDeviceIdsList(List<String> deviceIdsList) {
        this.deviceIdsList = deviceIdsList;
    }
}
