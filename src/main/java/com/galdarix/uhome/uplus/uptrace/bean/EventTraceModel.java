/*
 * A Realm-stored record of one traced event. It holds start and finish times, start and finish
 * extra info as JSON text, the session and event ids, app and device context strings, and two
 * flags. UpTraceDatabaseImpl copies an EventTrace into this record to store it and copies it back
 * out when reading. The constructor starts both flags at false, and the @Required fields may not
 * hold null in the Realm schema.
 */
package com.galdarix.uhome.uplus.uptrace.bean;

import io.realm.RealmObject;
import io.realm.annotations.Required;

public class EventTraceModel extends RealmObject {

    /**
     * Not a Realm primary key. UpTraceDatabaseImpl.insert looks a record up by this value before
     * writing, and that lookup is what keeps one row per id. logicDelete finds rows to flag by
     * this value too.
     */
    private String uniqueID;

    @Required
    private String startTime;

    @Required
    private String finishTime;

    /**
     * cleanLocalData compares this with the current session to drop unfinished records from
     * earlier sessions. queryByEventId matches on it together with eventId.
     */
    private String session;

    private String eventId;

    /**
     * Holds the JSON object text that map2json makes from a map. A null map is stored as an empty
     * JSON object, so this required field gets a value even when the trace has no extra info.
     */
    @Required
    private String startExtraInfo;
    @Required
    private String finishExtraInfo;


    private String clientId;

    private String os;

    private String appVersion;

    private String buildVersion;

    private String phoneModel;

    private String net;

    private String sim;

    private String userId;

    private String location;

    private String appChannelId;

    private String sourceURL;

    private String sourcePageClass;

    private String pageHash;

    private String brand;


    @Required
    private Boolean completed;

    private Boolean uploaded;

    /**
     * Gives a new unmanaged record the state "not completed, not uploaded" before any data is
     * copied into it. Realm model classes also need a public no-argument constructor.
     */
    public EventTraceModel() {
        this.uploaded = false;
        this.completed = false;
    }

    public String getUniqueID() {
        return uniqueID;
    }

    public void setUniqueID(String uniqueID) {
        this.uniqueID = uniqueID;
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

    public Boolean getUploaded() {
        return uploaded;
    }

    public void setUploaded(Boolean uploaded) {
        this.uploaded = uploaded;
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

    public String getStartExtraInfo() {
        return startExtraInfo;
    }

    public void setStartExtraInfo(String startExtraInfo) {
        this.startExtraInfo = startExtraInfo;
    }

    public String getFinishExtraInfo() {
        return finishExtraInfo;
    }

    public void setFinishExtraInfo(String finishExtraInfo) {
        this.finishExtraInfo = finishExtraInfo;
    }

    /**
     * Unboxes the stored Boolean. setCompleted takes a primitive, so it can never pass null in.
     */
    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    /**
     * insert prints this in its log line. The two extra-info values are printed without quotes
     * because they already hold JSON text.
     */
    @Override
    public String toString() {
        return "EventTraceModel{" +
                "uniqueID='" + getUniqueID() + '\'' +
                ", startTime='" + getStartTime() + '\'' +
                ", finishTime='" + getFinishTime() + '\'' +
                ", session='" + getSession() + '\'' +
                ", eventId='" + getEventId() + '\'' +
                ", startExtraInfo=" + getStartExtraInfo() +
                ", finishExtraInfo=" + getFinishExtraInfo() +
                ", clientId='" + getClientId() + '\'' +
                ", os='" + getOs() + '\'' +
                ", appVersion='" + getAppVersion() + '\'' +
                ", buildVersion='" + getBuildVersion() + '\'' +
                ", phoneModel='" + getPhoneModel() + '\'' +
                ", net='" + getNet() + '\'' +
                ", sim='" + getSim() + '\'' +
                ", userId='" + getUserId() + '\'' +
                ", location='" + getLocation() + '\'' +
                ", appChannelId='" + getAppChannelId() + '\'' +
                ", sourceURL='" + getSourceURL() + '\'' +
                ", sourcePageClass='" + getSourcePageClass() + '\'' +
                ", pageHash='" + getPageHash() + '\'' +
                ", brand='" + getBrand() + '\'' +
                ", uploaded=" + getUploaded() +
                ", completed=" + isCompleted() +
                '}';
    }
}
