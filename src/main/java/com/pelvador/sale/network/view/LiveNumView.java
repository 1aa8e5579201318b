/*
 * Receives the three poll results of GetLiveNumImpl, one method per request, always called on the
 * main thread.
 */
package com.pelvador.sale.network.view;

import com.pelvador.sale.network.response.LiveInfoStatusResponse;
import com.pelvador.sale.network.response.LiveNumResponse;

public interface LiveNumView {
    void setLiveNum(LiveNumResponse response);

    void setLiveStatus(LiveInfoStatusResponse response);

    /** The MQTT ticket: Base64 of "URL,CLIENT_ID,TOPIC". */
    void setMQttInfo(String response);
}
