/*
 * Exposes a work order as one map of string keys and values.
 */
package com.galdarix.uhome.uplus.foundation.user;

import java.util.Map;

/**
 * description: 工单信息
 *
 */
public interface WorkOrder {


    Map<String, String> getWorkOrderMap();

}
