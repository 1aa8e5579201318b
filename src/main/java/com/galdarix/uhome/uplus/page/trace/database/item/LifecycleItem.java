/*
 * Carries lifecycle trace data: a session, an integer appEvent, pageHash and parentHash,
 * displayUrl and displayTitle, httpCode kept as text, and further strings such as os, appVersion
 * and userId, on top of DataItem's id, ts and identifiers. The exporter writes it with Gson, which
 * names JSON keys after these fields, so renaming a field changes the exported key. LoadTimeItem
 * declares its own copies of these fields instead of inheriting them, so a change made here does
 * not carry over to it.
 */
package com.galdarix.uhome.uplus.page.trace.database.item;

public class LifecycleItem extends DataItem {

    /**
     * PageTraceExporterImpl selects lifecycle rows for export with the clause pt_lc_session=?,
     * bound to the session it was given.
     */
    private String session;

    /**
     * Primitive int, so it defaults to 0 and is never null; simpleString prints it without quotes,
     * and Gson always writes it, unlike strings left null.
     */
    private int appEvent;

    private String pageHash;

    private String parentHash;

    private String displayUrl;

    private String displayTitle;

    /**
     * Kept as a String, so it is quoted in simpleString and written as a JSON string in exports;
     * if it is left null, Gson's default settings leave the key out.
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
     * Lists this class's fields in declaration order, then a bare comma and the DataItem text;
     * with urlHash 'u', id 7 and ts unset, the tail reads urlHash='u',id=7, ts=0, guid='null', and
     * so on.
     */
    @Override
    protected String simpleString() {
        // DataItem keeps id, ts and the identifiers private, so its simpleString is how they reach
        // this text.
        String super_ = super.simpleString();
        return "session='" + session + '\'' +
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
     * Gives LifecycleItem{...}; the exporter writes JSON through Gson instead, so changing this
     * text leaves exported files unchanged.
     */
    @Override
    public String toString() {
        return "LifecycleItem{" + simpleString() + '}';
    }
}
