/*
 * Argument keys read by StartTrackAction and FinishTrackAction.
 */
package com.galdarix.uhome.uplus.plugin.uptrace.util;

/**
 * json中key值
 */
public interface JsonKeys {

    String EVENT_ID = "eventId";

    String EXTRA_INFO = "extraInfo";

}
