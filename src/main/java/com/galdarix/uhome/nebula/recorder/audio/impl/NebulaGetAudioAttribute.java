/*
 * Adapts the attribute action to Nebula events by reading the audio file path from the event's
 * "path" parameter; the inherited logic does the rest.
 */
package com.galdarix.uhome.nebula.recorder.audio.impl;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.uplus.plugins.audio.action.GetAudioRecorderAttributes;

public class NebulaGetAudioAttribute extends GetAudioRecorderAttributes<H5Event, H5BridgeContext> {

    @Override
    protected String getPath(H5Event req) {
        return NebulaHelper.optString(req.getParam(), "path");
    }
}
