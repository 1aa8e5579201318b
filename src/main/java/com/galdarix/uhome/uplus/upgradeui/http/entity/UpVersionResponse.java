/*
 * Adds only data to the inherited retCode and retInfo. The data field is exposed through
 * getServiceVersionData and stays null when the reply carries none.
 */
package com.galdarix.uhome.uplus.upgradeui.http.entity;

import com.galdarix.uhome.uplus.upgrade.model.ServiceVersionData;

/**
 * Response of the version check: the same retCode/retInfo as ReportResponse, with the versions in
 * data.
 */
public class UpVersionResponse extends ReportResponse {

    private ServiceVersionData data;

    public ServiceVersionData getServiceVersionData() {
        return data;
    }

    @Override
    public String toString() {
        return "UpVersionResponse{" +
                "retCode='" + retCode + '\'' +
                ", retInfo='" + retInfo + '\'' +
                ", data=" + data +
                '}';
    }
}
