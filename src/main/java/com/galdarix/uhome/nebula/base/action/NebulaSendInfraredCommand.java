/*
 * Converts an H5 event into the inputs of the inherited infrared send: the event's Activity, an
 * int pattern built from the "array" parameter, and a frequency from "hertz".
 */
package com.galdarix.uhome.nebula.base.action;

import android.app.Activity;

import com.alibaba.fastjson.JSONArray;
import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.uplus.plugins.system.action.SendInfraredCommand;

/**
 * desc   : 红外命令下发
 */
public class NebulaSendInfraredCommand extends SendInfraredCommand<H5Event,H5Event> {

    @Override
    protected Activity getActivity(H5Event h5Event) {
        return h5Event.getActivity();
    }

    @Override
    protected int[] getPattern(H5Event h5Event) {
        // Returns an empty array when "array" is absent or empty, or when converting any element
        // throws; the exception is logged and any partly filled result is dropped. For [100, 200]
        // the result is {100, 200}.
        JSONArray array = NebulaHelper.optJsonArray(h5Event.getParam(), "array");
        try {
            if (array != null && array.size() > 0) {
                int[] pattern = new int[array.size()];
                for (int i = 0; i < array.size(); i++) {
                    pattern[i] = array.getIntValue(i);
                }
                return pattern;
            }
        } catch (Exception e) {
            NebulaLog.logger().warn("getPattern exception", e);
        }
        return new int[0];
    }

    @Override
    protected int getHertz(H5Event h5Event) {
        // 38000 is passed as the fallback when the event carries no "hertz" value.
        return NebulaHelper.optInteger(h5Event.getParam(), "hertz", 38000);
    }

}
