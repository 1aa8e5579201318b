/*
 * One pendant with its id, a show flag, the picture to display and the link it leads to.
 */
package com.pelvador.sale.network.response;

import java.io.Serializable;

/**
 * A pendant advert of the room.
 */
public class PendantResponse implements Serializable {
    private int id;
    private int ifShow; // 1 shown
    private String pictureUrl;
    /**
     * Target link; AppUtils.getShowLiveUrl adds https when it names no scheme.
     */
    private String skipUrl;

    public int getId() {
        return id;
    }

    public int getIfShow() {
        return ifShow;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public String getSkipUrl() {
        return skipUrl;
    }
}
