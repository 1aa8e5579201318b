/*
 * Read-only once parsed; popDuration is an int that reads 0 when absent, e.g. 5 through
 * AppUtils.timeParse gives "00:05".
 */
package com.pelvador.sale.network.response;

import java.io.Serializable;

/**
 * A pop-screen advert: picture, link and seconds on screen.
 */
public class PopScreenPullResponse implements Serializable {
    private String popImage;
    private String hrefLink;
    private int popDuration;

    public String getPopImage() {
        return popImage;
    }

    public String getHrefLink() {
        return hrefLink;
    }

    public int getPopDuration() {
        return popDuration;
    }
}
