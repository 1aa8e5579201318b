/*
 * Mutable carrier for one traced event: an id, session and event id, text start and finish times,
 * extra key/value info for each end, and the device, app, network, user and page context it came
 * from. Every field starts null (completed false) and is set one by one through the setters;
 * nothing is checked or derived. The uploader sends lists of these through Gson, whose default
 * rules write each field under its declared name and leave null fields out.
 */
package com.galdarix.uhome.uplus.uptrace.bean;

import java.util.Map;

/**
 * Plain copy of {@link EventTraceModel} that the tracker and uploader work with: extra info is a map
 * here (JSON text in the Realm model), and it is sent to the server as it is (Gson).
 */
public class EventTrace {

    private String uniqueID;
    /**
     * Start and finish times are kept as text; nothing here parses or orders them, so their format
     * is whatever the setter was given.
     */
    private String startTime;
    private String finishTime;
    private String session;
    private String eventId;
    /**
     * Extra info for the start and finish of the event; both stay null until set, and the setter
     * keeps the caller's map itself, so later changes to that map show up in this trace and in
     * what is sent.
     */
    private Map<String, String> startExtraInfo;
    private Map<String, String> finishExtraInfo;
    private String clientId;
    private String os;
    private String appVersion;
    private String buildVersion;
    private String phoneModel;
    /**
     * Network type, SIM, user id and location are free text; any of them may be null and is then
     * left out of the upload.
     */
    private String net;
    private String sim;
    private String userId;
    private String location;
    private String appChannelId;
    private String sourceURL;
    private String sourcePageClass;
    private String pageHash;
    private String brand;
    /**
     * Primitive flag, so it reads false until setCompleted(true) is called; unlike the strings it
     * is never null and is always written.
     */
    private boolean completed;

    public String getUniqueID() {
        return uniqueID;
    }

    public void setUniqueID(String uniqueID) {
        this.uniqueID = uniqueID;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(String finishTime) {
        this.finishTime = finishTime;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    /**
     * Returns the stored map itself, not a copy; null when never set.
     */
    public Map<String, String> getStartExtraInfo() {
        return startExtraInfo;
    }

    public void setStartExtraInfo(Map<String, String> startExtraInfo) {
        this.startExtraInfo = startExtraInfo;
    }

    public Map<String, String> getFinishExtraInfo() {
        return finishExtraInfo;
    }

    public void setFinishExtraInfo(Map<String, String> finishExtraInfo) {
        this.finishExtraInfo = finishExtraInfo;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getBuildVersion() {
        return buildVersion;
    }

    public void setBuildVersion(String buildVersion) {
        this.buildVersion = buildVersion;
    }

    public String getPhoneModel() {
        return phoneModel;
    }

    public void setPhoneModel(String phoneModel) {
        this.phoneModel = phoneModel;
    }

    public String getNet() {
        return net;
    }

    public void setNet(String net) {
        this.net = net;
    }

    public String getSim() {
        return sim;
    }

    public void setSim(String sim) {
        this.sim = sim;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getAppChannelId() {
        return appChannelId;
    }

    public void setAppChannelId(String appChannelId) {
        this.appChannelId = appChannelId;
    }

    public String getSourceURL() {
        return sourceURL;
    }

    public void setSourceURL(String sourceURL) {
        this.sourceURL = sourceURL;
    }

    public String getSourcePageClass() {
        return sourcePageClass;
    }

    public void setSourcePageClass(String sourcePageClass) {
        this.sourcePageClass = sourcePageClass;
    }

    public String getPageHash() {
        return pageHash;
    }

    public void setPageHash(String pageHash) {
        this.pageHash = pageHash;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    /**
     * Prints only the identifying fields, the times and the completed flag; the extra info maps
     * and the device, user and location fields stay out of log output.
     */
    @Override
    public String toString() {
        return "EventTrace{" +
                "uniqueID='" + uniqueID + '\'' +
                ", eventId='" + eventId + '\'' +
                ", session='" + session + '\'' +
                ", startTime='" + startTime + '\'' +
                ", finishTime='" + finishTime + '\'' +
                ", completed=" + completed +
                '}';
    }
}
