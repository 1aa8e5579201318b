/*
 * Flat upload record: every column except uploaded is held as a string, and the class only stores
 * and prints values, with no checks on format or range. It shares ClickItem's session, device,
 * user, location, extension and dataType fields under the same names. It adds mode, actionCode,
 * the url pairs, stay and load time, title, httpCode and the uploaded flag. The remaining fields
 * come from DataItem and are printed by its simpleString.
 */
package com.galdarix.uhome.uplus.page.trace.database.item;

/**
 * Upload row (table pt_bd_upload) that the analyzer builds from lifecycle, load-time, click,
 * exposure and common items; uploaded is 0 until the server took it, then 1.
 */
public class BigDataItem extends DataItem {

    private String session;

    /**
     * Free text; the class does not limit it to any set of modes.
     */
    private String mode;

    private String actionCode;

    private String url;

    /**
     * staticUrl and referStaticUrl are columns separate from url and referUrl; this class never
     * derives one from the other.
     */
    private String staticUrl;

    private String referUrl;

    private String referStaticUrl;

    /**
     * Kept as text like the other measures, so a time is stored and printed exactly as given,
     * without parsing.
     */
    private String stayTime;

    private String loadTime;

    private String title;

    /**
     * A string, not an int, so an absent code stays null rather than 0.
     */
    private String httpCode;

    private String clientId;

    private String os;

    private String appVersion;

    private String browser;

    private String phoneModel;

    private String net;

    private String sim;

    private String userId;

    private String location;

    private String extendId;

    private String extendInfo;

    /**
     * The only numeric column. A new item starts at 0, so it counts as not uploaded until
     * setUploaded(1). The setter accepts any int, so the 0/1 rule rests on the code that calls it.
     */
    private int uploaded;

    /**
     * Printed last among this class's fields, just before the DataItem part.
     */
    private String dataType;

    public String getSession() {
        return session;
    }

    public void setSession(final String session) {
        this.session = session;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(final String mode) {
        this.mode = mode;
    }

    public String getActionCode() {
        return actionCode;
    }

    public void setActionCode(final String actionCode) {
        this.actionCode = actionCode;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(final String url) {
        this.url = url;
    }

    public String getStaticUrl() {
        return staticUrl;
    }

    public void setStaticUrl(final String staticUrl) {
        this.staticUrl = staticUrl;
    }

    public String getReferUrl() {
        return referUrl;
    }

    public void setReferUrl(final String referUrl) {
        this.referUrl = referUrl;
    }

    public String getReferStaticUrl() {
        return referStaticUrl;
    }

    public void setReferStaticUrl(final String referStaticUrl) {
        this.referStaticUrl = referStaticUrl;
    }

    public String getStayTime() {
        return stayTime;
    }

    public void setStayTime(final String stayTime) {
        this.stayTime = stayTime;
    }

    public String getLoadTime() {
        return loadTime;
    }

    public void setLoadTime(final String loadTime) {
        this.loadTime = loadTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public String getHttpCode() {
        return httpCode;
    }

    public void setHttpCode(final String httpCode) {
        this.httpCode = httpCode;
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

    public int getUploaded() {
        return uploaded;
    }

    public void setUploaded(final int uploaded) {
        this.uploaded = uploaded;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(final String dataType) {
        this.dataType = dataType;
    }

    /**
     * Lists this class's fields in declaration order, then a comma and the DataItem part from
     * super.simpleString(), with no class-name wrapper so toString can add one. String values are
     * quoted, and a null prints as 'null' in quotes, while uploaded prints bare. For example, a
     * new item gives session='null', … uploaded=0, dataType='null',<base fields>.
     */
    @Override
    protected String simpleString() {
        String super_ = super.simpleString();
        return "session='" + session + '\'' +
                ", mode='" + mode + '\'' +
                ", actionCode='" + actionCode + '\'' +
                ", url='" + url + '\'' +
                ", staticUrl='" + staticUrl + '\'' +
                ", referUrl='" + referUrl + '\'' +
                ", referStaticUrl='" + referStaticUrl + '\'' +
                ", stayTime='" + stayTime + '\'' +
                ", loadTime='" + loadTime + '\'' +
                ", title='" + title + '\'' +
                ", httpCode='" + httpCode + '\'' +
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
                ", uploaded=" + uploaded +
                ", dataType='" + dataType + '\'' +
                ',' + super_;
    }

    /**
     * Adds only the class name and braces, giving BigDataItem{session='…', …, uploaded=0,
     * dataType='…',<base fields>}.
     */
    @Override
    public String toString() {
        return "BigDataItem{" + simpleString() + '}';
    }
}
