/*
 * Carries load-time trace data: a timeTag string and a long time, followed by the same session,
 * appEvent, hash, display, httpCode and further string fields as LifecycleItem, on top of
 * DataItem's id, ts and identifiers. The fields are declared here again rather than inherited from
 * LifecycleItem, so the two classes must be edited separately to stay in step. The exporter
 * serializes it with Gson, so field names become the JSON keys in the dump file.
 */
package com.galdarix.uhome.uplus.page.trace.database.item;

public class LoadTimeItem extends DataItem {

    private String timeTag;

    /**
     * A primitive long kept separate from DataItem's ts; an unset value stays 0, and both print in
     * toString as plain numbers.
     */
    private long time;

    /**
     * Matched by the exporter's pt_lt_session=? clause when exportPageTraces is given a session.
     */
    private String session;

    /**
     * An int, so unset means 0 rather than null, and Gson always writes it to the export.
     */
    private int appEvent;

    private String pageHash;

    private String parentHash;

    private String displayUrl;

    private String displayTitle;

    /**
     * A String here, as in LifecycleItem, so it is quoted in simpleString; if it is left null,
     * Gson's default settings omit the key from the exported line.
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

    private String extentInfo;

    private String urlHash;

    public String getTimeTag() {
        return timeTag;
    }

    public void setTimeTag(final String timeTag) {
        this.timeTag = timeTag;
    }

    public long getTime() {
        return time;
    }

    public void setTime(final long time) {
        this.time = time;
    }

    public String getSession() {
        return session;
    }

    public void setSession(final String session) {
        this.session = session;
    }

    public int getAppEvent() {
        return appEvent;
    }

    public void setAppEvent(final int appEvent) {
        this.appEvent = appEvent;
    }

    public String getPageHash() {
        return pageHash;
    }

    public void setPageHash(final String pageHash) {
        this.pageHash = pageHash;
    }

    public String getParentHash() {
        return parentHash;
    }

    public void setParentHash(final String parentHash) {
        this.parentHash = parentHash;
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

    public String getExtentInfo() {
        return extentInfo;
    }

    public void setExtentInfo(final String extentInfo) {
        this.extentInfo = extentInfo;
    }

    public String getUrlHash() {
        return urlHash;
    }

    public void setUrlHash(final String urlHash) {
        this.urlHash = urlHash;
    }

    /**
     * Starts with timeTag and time, then the shared fields in the same order as LifecycleItem,
     * then a bare comma and DataItem's text; with time 120 and id 3 it reads timeTag='null',
     * time=120, ..., urlHash='null',id=3, ts=0, and so on.
     */
    @Override
    protected String simpleString() {
        // DataItem keeps its fields private, so the parent's simpleString is how id, ts and the
        // identifiers get into this text.
        String super_ = super.simpleString();
        return "timeTag='" + timeTag + '\'' +
                ", time=" + time +
                ", session='" + session + '\'' +
                ", appEvent=" + appEvent +
                ", pageHash='" + pageHash + '\'' +
                ", parentHash='" + parentHash + '\'' +
                ", displayUrl='" + displayUrl + '\'' +
                ", displayTitle='" + displayTitle + '\'' +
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
                ", extentInfo='" + extentInfo + '\'' +
                ", urlHash='" + urlHash + '\'' +
                ',' + super_;
    }

    /**
     * Produces LoadTimeItem{...}; Gson does not use it, so the dump file format does not depend on
     * this text.
     */
    @Override
    public String toString() {
        return "LoadTimeItem{" + simpleString() + '}';
    }
}
