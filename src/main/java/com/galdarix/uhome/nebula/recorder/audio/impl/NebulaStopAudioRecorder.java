/*
 * Binds the stop-recording action to the Nebula event and bridge context types, adding no
 * behaviour of its own.
 */
package com.galdarix.uhome.nebula.recorder.audio.impl;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.uhome.uplus.plugins.audio.action.StopAudioRecorder;

public class NebulaStopAudioRecorder extends StopAudioRecorder<H5Event, H5BridgeContext> {
}
