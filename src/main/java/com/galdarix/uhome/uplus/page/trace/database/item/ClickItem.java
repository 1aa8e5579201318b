/*
 * Flat click record: every field is a string that is set and read back unchanged, with no checks.
 * Its session, device, user, location, extension and dataType fields match BigDataItem's by name.
 * The click itself is described by clickTag, displayUrl and displayTitle rather than actionCode,
 * url and title. It has no uploaded flag, and DataItem supplies the remaining fields.
 */
package com.galdarix.uhome.uplus.page.trace.database.item;

/**
 * Stored click row (table pt_click): the click tag (action code), the page it happened on, device,
 * session and extension data on top of the base fields. ExposureItem and CommonItem reuse it.
 */
public class ClickItem extends DataItem {

    private String session;

    /**
     * The only click-specific key; null is stored as is and printed as 'null'.
     */
    private String clickTag;

    /**
     * Unlike BigDataItem, there is no referring url or static url pair, only this page url and
     * title.
     */
    private String displayUrl;

    private String displayTitle;

    /**
     * clientId and userId are separate columns, each null until set.
     */
    private String clientId;

    private String os;

    private String appVersion;

    private String browser;

    private String phoneModel;

    private String net;

    private String sim;

    private String userId;

    private String location;

    /**
     * extendId and extendInfo are plain strings here, unlike the Map the trace models carry; this
     * class does not convert between them.
     */
    private String extendId;

    private String extendInfo;

    private String dataType;

    public String getSession() {
        return session;
    }

    public void setSession(final String session) {
        this.session = session;
    }

    public String getClickTag() {
        return clickTag;
    }

    public void setClickTag(final String clickTag) {
        this.clickTag = clickTag;
    }

    public String getDisplayUrl() {
        return displayUrl;
    }

    public void setDisplayUrl(final String displayUrl) {
        this.displayUrl = displayUrl;
    }

    public String getDisplayTitle() {
        return displayTitle;
    }

    public void setDisplayTitle(final String displayTitle) {
        this.displayTitle = displayTitle;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(final String clientId) {
        this.clientId = clientId;
    }

    public String getOs() {
        return os;
    }

    public void setOs(final String os) {
        this.os = os;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(final String appVersion) {
        this.appVersion = appVersion;
    }

    public String getBrowser() {
        return browser;
    }

    public void setBrowser(final String browser) {
        this.browser = browser;
    }

    public String getPhoneModel() {
        return phoneModel;
    }

    public void setPhoneModel(final String phoneModel) {
        this.phoneModel = phoneModel;
    }

    public String getNet() {
        return net;
    }

    public void setNet(final String net) {
        this.net = net;
    }

    public String getSim() {
        return sim;
    }

    public void setSim(final String sim) {
        this.sim = sim;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(final String userId) {
        this.userId = userId;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(final String location) {
        this.location = location;
    }

    public String getExtendId() {
        return extendId;
    }

    public void setExtendId(final String extendId) {
        this.extendId = extendId;
    }

    public String getExtendInfo() {
        return extendInfo;
    }

    public void setExtendInfo(final String extendInfo) {
        this.extendInfo = extendInfo;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(final String dataType) {
        this.dataType = dataType;
    }

    /**
     * Prints this class's fields in declaration order, each string quoted, then a comma and the
     * DataItem part, with no wrapper so toString can add one. For example, an item with only
     * clickTag set to "btn" gives session='null', clickTag='btn', … dataType='null',<base fields>.
     */
    @Override
    protected String simpleString() {
        String super_ = super.simpleString();
        return "session='" + session + '\'' +
                ", clickTag='" + clickTag + '\'' +
                ", displayUrl='" + displayUrl + '\'' +
                ", displayTitle='" + displayTitle + '\'' +
                ", clientId='" + clientId + '\'' +
                ", os='" + os + '\'' +
                ", appVersion='" + appVersion + '\'' +
                ", browser='" + browser + '\'' +
                ", phoneModel='" + phoneModel + '\'' +
                ", net='" + net + '\'' +
                ", sim='" + sim + '\'' +
                ", userId='" + userId + '\'' +
                ", location='" + location + '\'' +
                ", extendId='" + extendId + '\'' +
                ", extendInfo='" + extendInfo + '\'' +
                ", dataType='" + dataType + '\'' +
                ',' + super_;
    }

    @Override
    public String toString() {
        // Wraps the text as ClickItem{…}; because simpleString has no wrapper, the base fields
        // appear inside the same braces.
        return "ClickItem{" + simpleString() + '}';
    }
}
