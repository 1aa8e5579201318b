/*
 * Mutable WorkOrder that stores the caller's map by reference and returns it unchanged, so the
 * getter yields null until setWorkOrderMap runs.
 */
package com.galdarix.uhome.uplus.foundation.user.impl;

import com.galdarix.uhome.uplus.foundation.user.WorkOrder;

import java.util.Map;

/**
 * description: 工单信息
 *
 */
public class WorkOrderImpl implements WorkOrder{
    private Map<String, String> workOrderMap;

    @Override
    public Map<String, String> getWorkOrderMap() {
        return workOrderMap;
    }

    public void setWorkOrderMap(Map<String, String> workOrderMap) {
        this.workOrderMap = workOrderMap;
    }
}
