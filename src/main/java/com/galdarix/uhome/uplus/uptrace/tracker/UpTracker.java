/*
 * Contract for recording start and finish trace events, closing cold boot, and clearing uploaded
 * records.
 */
package com.galdarix.uhome.uplus.uptrace.tracker;

import java.util.Map;

public interface UpTracker {

    boolean insert(boolean start, String eventId, Map<String, String> extraInfo);
    
    boolean trackFinishColdBoot();
    
    void cleanUploadedData();
}
