/*
 * Holds a reply made of a success flag, a list of WorkOrderData entries and an error text; only
 * the list can be replaced once the object exists, since the flag and the text have no setters.
 */
package com.galdarix.uhome.uplus.foundation.source.remote.user;

import java.util.List;

/**
 * Reply of the user center with the work orders of a phone number.
 */
public class WorkOrderRespBody {

    private boolean success;

    private List<WorkOrderData> data;

    private String errors;

    public boolean isSuccess() {
        return success;
    }

    public List<WorkOrderData> getData() {
        return data;
    }

    public void setData(List<WorkOrderData> data) {
        this.data = data;
    }

    public String getErrors() {
        return errors;
    }
}
