/*
 * Holds the extData part of a body: the message-centre flag, expiry, page, api and device-control
 * data, device list, target and review pages, and delivery data. BodyDeserializer fills it,
 * assigning the protected fields directly and the private ones through setters. After that step,
 * api, pages and devControls are never null. targetPage and reviewPage may hold a url copied from
 * page rather than one sent by the server.
 */
package com.galdarix.uhome.uppush.model;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

public class ExtData implements Serializable {
    private static final long serialVersionUID = -8013123467315600690L;
    /**
     * Set to 0 when the JSON lacks it.
     */
    private int isMsgCenter;
    private String expireTime;
    /**
     * The single-page form. It is also the fallback for pages, targetPage and reviewPage.
     */
    protected ExtDataPage page;
    protected ExtDataApi api;
    /**
     * The single-entry form, used as the fallback for devControls.
     */
    protected ExtDataDevControl devControl;
    /**
     * Exposed as getDevices/setDevices, while the JSON key the deserializer reads is "device".
     */
    protected List<ExtDataDevice> device;
    /**
     * Either the server's non-empty value, or page's url when the view's showType is -1.
     */
    private String targetPage;
    private String reviewPage;
    /**
     * The suffixed page fields are copied from the JSON as they are, with no fallback.
     */
    private String targetPage_s;
    private String reviewPage_s;
    protected List<ExtDataPage> pages;
    protected List<ExtDataDevControl> devControls;
    protected String deliverData;

    public int getIsMsgCenter() {
        return isMsgCenter;
    }

    public void setIsMsgCenter(int isMsgCenter) {
        this.isMsgCenter = isMsgCenter;
    }

    public ExtDataPage getPage() {
        return page;
    }

    public void setPage(ExtDataPage page) {
        this.page = page;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public ExtDataApi getApi() {
        return api;
    }

    public void setApi(ExtDataApi api) {
        this.api = api;
    }

    public ExtDataDevControl getDevControl() {
        return devControl;
    }

    public void setDevControl(ExtDataDevControl devControl) {
        this.devControl = devControl;
    }

    public List<ExtDataDevice> getDevices() {
        return device;
    }

    public void setDevices(List<ExtDataDevice> device) {
        this.device = device;
    }

    public String getTargetPage() {
        return targetPage;
    }

    public void setTargetPage(String targetPage) {
        this.targetPage = targetPage;
    }

    public String getTargetPage_s() {
        return targetPage_s;
    }

    public void setTargetPage_s(String targetPage_s) {
        this.targetPage_s = targetPage_s;
    }

    public String getReviewPage_s() {
        return reviewPage_s;
    }

    public void setReviewPage_s(String reviewPage_s) {
        this.reviewPage_s = reviewPage_s;
    }

    public List<ExtDataPage> getPages() {
        return pages;
    }

    public void setPages(List<ExtDataPage> pages) {
        this.pages = pages;
    }

    public List<ExtDataDevControl> getDevControls() {
        return devControls;
    }

    public void setDevControls(List<ExtDataDevControl> devControls) {
        this.devControls = devControls;
    }

    public String getReviewPage() {
        return reviewPage;
    }

    public void setReviewPage(String reviewPage) {
        this.reviewPage = reviewPage;
    }

    public String getDeliverData() {
        return deliverData;
    }

    public void setDeliverData(String deliverData) {
        this.deliverData = deliverData;
    }

    /**
     * targetPage_s and reviewPage_s are not compared, so two objects differing only in them are
     * equal. hashCode leaves them out too, which keeps it consistent with equals.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ExtData extData = (ExtData) o;
        if (isMsgCenter != extData.isMsgCenter) return false;
        if (!Objects.equals(expireTime, extData.expireTime))
            return false;
        if (!Objects.equals(page, extData.page))
            return false;
        if (!Objects.equals(api, extData.api))
            return false;
        if (!Objects.equals(devControl, extData.devControl))
            return false;
        if (!Objects.equals(device, extData.device))
            return false;
        if (!Objects.equals(targetPage, extData.targetPage))
            return false;
        if (!Objects.equals(reviewPage, extData.reviewPage))
            return false;
        if (!Objects.equals(pages, extData.pages))
            return false;
        if (!Objects.equals(devControls, extData.devControls))
            return false;
        return Objects.equals(deliverData, extData.deliverData);
    }

    @Override
    public int hashCode() {
        return Objects.hash(isMsgCenter, expireTime, page, api, devControl, device, targetPage, reviewPage, pages, devControls, deliverData);
    }

    /**
     * Unlike equals, this includes targetPage_s and reviewPage_s.
     */
    @Override
    public String toString() {
        return "ExtData{" +
                "isMsgCenter=" + isMsgCenter +
                ", expireTime='" + expireTime + '\'' +
                ", page=" + page +
                ", api=" + api +
                ", devControl=" + devControl +
                ", device=" + device +
                ", targetPage='" + targetPage + '\'' +
                ", reviewPage='" + reviewPage + '\'' +
                ", targetPage_s='" + targetPage_s + '\'' +
                ", reviewPage_s='" + reviewPage_s + '\'' +
                ", pages=" + pages +
                ", devControls=" + devControls +
                ", deliverData='" + deliverData + '\'' +
                '}';
    }
}
