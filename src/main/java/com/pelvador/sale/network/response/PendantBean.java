/*
 * Carries one advert pendant: a numeric id, a picture URL, a skip URL and an AdvertType. The
 * values are fixed together at construction and can each be replaced later through plain setters.
 */
package com.pelvador.sale.network.response;

import com.pelvador.sale.live.widget.advert.AdvertType;

public class PendantBean {
    private int id;
    private String pictureUrl;
    private String skipUrl;

    private AdvertType advertType;

    /**
     * The only constructor takes all four values, so every instance starts with each field
     * assigned; nothing rejects null, and the setters can still change any field afterwards.
     */
    public PendantBean(int id,String pictureUrl,String skipUrl,AdvertType advertType){
        this.id = id;
        this.pictureUrl = pictureUrl;
        this.skipUrl = skipUrl;
        this.advertType = advertType;
    }

    public String getSkipUrl() {
        return skipUrl;
    }

    public void setSkipUrl(String skipUrl) {
        this.skipUrl = skipUrl;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public AdvertType getAdvertType() {
        return advertType;
    }

    public void setAdvertType(AdvertType advertType) {
        this.advertType = advertType;
    }
}
