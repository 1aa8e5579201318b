/*
 * Describes one resource: its name, type and version, its download link and hash, its install
 * paths, flags from the server, and a priority. Transient helpers attached after loading change
 * behaviour: a file delegate makes isActive check the path on disk, and a reporter makes getPath
 * record a load of an active resource. Equality and hashing use only name, type and version.
 * Serialization drops the rules and helpers, while clone shares them with the copy.
 */
package com.galdarix.uhome.uplus.resource.domain;

import com.galdarix.uhome.uplus.resource.UpResourceHelper;
import com.galdarix.uhome.uplus.resource.delegate.system.FileDelegate;
import com.galdarix.uhome.uplus.resource.delegate.system.TimeDelegate;
import com.galdarix.uhome.uplus.resource.loadreport.UpResourceReporter;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.Objects;

/**
 * 资源信息. One row of ur_resources (see UpResourceCursorHelper); a resource is active (installed)
 * when its path is set and, where a file delegate is attached, that path exists.
 * Reading the path of an active resource reports it as loaded through the attached reporter.
 */
public class UpResourceInfo implements Serializable, Cloneable {

    /**
     * Boxed, so it can be null, unlike the long times below, which start at 0.
     */
    private Long id;
    private long createTime;
    private long updateTime;
    private String name;
    private String type;
    private String version;
    private String link;
    private String hashStr;
    private String path;
    private String indexPath;
    /**
     * 1 means preset, and isPreset treats every other value as false.
     */
    private int preset;
    /**
     * Uses the same 1-means-true rule, read by isServerLatest.
     */
    private int serverLatest;
    private String resourceType;
    private String model;
    private String typeId;
    private String prodNo;
    private String typeCode;
    private boolean hideStatusBar;
    private boolean forceUpgrade;
    /**
     * Gson's JsonObject is not Serializable: the rules stay in the process.
     */
    private transient JsonObject resRules;
    private boolean takeOff;
    private String resStatus;
    private boolean themeRes;
    /**
     * Defaults to LOW when nothing sets it.
     */
    private UpResourcePriority upResourcePriority = UpResourcePriority.LOW;

    /**
     * Transient, so after deserialization these are null: isActive then trusts the path text alone
     * and getPath reports nothing.
     */
    private transient FileDelegate fileDelegate;
    private transient TimeDelegate timeDelegate;
    private transient UpResourceReporter resourceReporter;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The type text (UpResourceType.getText()).
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getHashStr() {
        return hashStr;
    }

    public void setHashStr(String hashStr) {
        this.hashStr = hashStr;
    }

    public String getPath() {
        // Every call on an active resource with a reporter records a load and checks the file
        // again, so even reading the path for logging counts as a load. toString reads the field
        // directly and reports nothing.
        if (resourceReporter != null && isActive()) {
            resourceReporter.track(name, UpResourceType.fromText(type), version);
        }
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getIndexPath() {
        return indexPath;
    }

    public void setIndexPath(String indexPath) {
        this.indexPath = indexPath;
    }

    public int getPreset() {
        return preset;
    }

    public void setPreset(int preset) {
        this.preset = preset;
    }

    public boolean isPreset() {
        return preset == 1;
    }

    public int getServerLatest() {
        return serverLatest;
    }

    public void setServerLatest(int serverLatest) {
        this.serverLatest = serverLatest;
    }

    public boolean isServerLatest() {
        return serverLatest == 1;
    }

    public boolean isActive() {
        // A path that isBlank rejects is inactive without consulting the file delegate.
        if (UpResourceHelper.isBlank(path)) {
            return false;
        }
        // With no delegate, a set path alone makes the resource active. With a delegate, a missing
        // file makes it inactive.
        return fileDelegate == null || fileDelegate.exists(path);
    }

    public String getResourceType() {
        return resourceType;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getProdNo() {
        return prodNo;
    }

    public void setProdNo(String prodNo) {
        this.prodNo = prodNo;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public boolean isHideStatusBar() {
        return hideStatusBar;
    }

    public void setHideStatusBar(boolean hideStatusBar) {
        this.hideStatusBar = hideStatusBar;
    }

    public boolean isForceUpgrade() {
        return forceUpgrade;
    }

    public void setForceUpgrade(boolean forceUpgrade) {
        this.forceUpgrade = forceUpgrade;
    }

    public JsonObject getResRules() {
        return resRules;
    }

    public void setResRules(JsonObject resRules) {
        this.resRules = resRules;
    }

    public boolean isTakeOff() {
        return takeOff;
    }

    public void setTakeOff(boolean takeOff) {
        this.takeOff = takeOff;
    }

    public String getResStatus() {
        return resStatus;
    }

    public void setResStatus(String resStatus) {
        this.resStatus = resStatus;
    }

    public boolean isThemeRes() {
        return themeRes;
    }

    public void setThemeRes(boolean themeRes) {
        this.themeRes = themeRes;
    }

    public UpResourcePriority getUpResourcePriority() {
        return upResourcePriority;
    }

    public void setUpResourcePriority(UpResourcePriority upResourcePriority) {
        this.upResourcePriority = upResourcePriority;
    }

    public void setFileDelegate(FileDelegate fileDelegate) {
        this.fileDelegate = fileDelegate;
    }

    public void setTimeDelegate(TimeDelegate timeDelegate) {
        this.timeDelegate = timeDelegate;
    }

    public void setResourceReporter(UpResourceReporter resourceReporter) {
        this.resourceReporter = resourceReporter;
    }

    @Override
    public UpResourceInfo clone() {
        try {
            // The copy is shallow, so it shares resRules, the delegates and the reporter with this
            // object.
            return (UpResourceInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            // This cannot happen, because the class implements Cloneable.
            throw new AssertionError(e);
        }
    }

    /**
     * Name, type and version identify a resource (the unique index of ur_resources).
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass is used rather than instanceof, so a subclass instance never equals a plain
        // UpResourceInfo.
        if (o == null || getClass() != o.getClass()) return false;
        UpResourceInfo that = (UpResourceInfo) o;
        // Ids, paths, links and flags are ignored, so two records of the same resource compare
        // equal. Changing name, type or version while the object sits in a hash set or map leaves
        // it under its old hash.
        return Objects.equals(name, that.name)
                && Objects.equals(type, that.type)
                && Objects.equals(version, that.version);
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, so equal objects always get equal hashes.
        return Objects.hash(name, type, version);
    }

    @Override
    public String toString() {
        // The text leaves out the times, hideStatusBar, themeRes and resRules.
        return "UpResourceInfo{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", type='" + type + '\'' +
                ", version='" + version + '\'' +
                ", link='" + link + '\'' +
                ", hashStr='" + hashStr + '\'' +
                ", path='" + path + '\'' +
                ", indexPath='" + indexPath + '\'' +
                ", preset=" + preset +
                ", serverLatest=" + serverLatest +
                ", resourceType='" + resourceType + '\'' +
                ", model='" + model + '\'' +
                ", typeId='" + typeId + '\'' +
                ", prodNo='" + prodNo + '\'' +
                ", typeCode='" + typeCode + '\'' +
                ", forceUpgrade=" + forceUpgrade +
                ", takeOff=" + takeOff +
                ", resStatus='" + resStatus + '\'' +
                ", priority=" + upResourcePriority +
                '}';
    }
}
