/*
 * Mutable holder for one permission request and its outcome. The requested permissions go in as
 * Permission values, while the allowed, denied, no-ask and no-need results are lists of strings.
 * It has no logic, and every field stays null until its setter is called.
 */
package com.galdarix.uhome.uppermission.request;

import com.galdarix.uhome.uppermission.Permission;

import java.util.EnumSet;
import java.util.List;

public class PermissionRequest {
    private boolean isSingleRequest;//是否单个请求

    private EnumSet<Permission> requestSet;//请求的权限（单个/原生批量）

    private List<Permission> requestGroupList;//请求的权限组（优选权限组）

    private List<String> allowed;//授权通过列表

    private List<String> disAllowed;//授权拒绝列表

    private List<String> noAskList;//不再询问列表

    /**
     * Denied groups, kept as Permission values unlike the disAllowed strings.
     */
    private List<Permission> disAllowGroup;

    private List<String> noNeedRequestList;

    public boolean isSingleRequest() {
        return isSingleRequest;
    }

    public void setSingleRequest(boolean singleRequest) {
        isSingleRequest = singleRequest;
    }

    public EnumSet<Permission> getRequestSet() {
        return requestSet;
    }

    /**
     * Stores the set by reference, so later changes to the caller's set show up here, and
     * getRequestSet returns that same object.
     */
    public void setRequestSet(EnumSet<Permission> requestSet) {
        this.requestSet = requestSet;
    }

    public List<Permission> getRequestGroupList() {
        return requestGroupList;
    }

    /**
     * Unlike requestSet this is a List, so order is kept and duplicates are not removed.
     */
    public void setRequestGroupList(List<Permission> requestGroupList) {
        this.requestGroupList = requestGroupList;
    }

    public List<String> getAllowed() {
        return allowed;
    }

    public void setAllowed(List<String> allowed) {
        this.allowed = allowed;
    }

    public List<String> getDisAllowed() {
        return disAllowed;
    }

    public void setDisAllowed(List<String> disAllowed) {
        this.disAllowed = disAllowed;
    }

    public List<String> getNoAskList() {
        return noAskList;
    }

    public void setNoAskList(List<String> noAskList) {
        this.noAskList = noAskList;
    }

    public List<Permission> getDisAllowGroup() {
        return disAllowGroup;
    }

    public void setDisAllowGroup(List<Permission> disAllowGroup) {
        this.disAllowGroup = disAllowGroup;
    }

    public List<String> getNoNeedRequestList() {
        return noNeedRequestList;
    }

    public void setNoNeedRequestList(List<String> noNeedRequestList) {
        this.noNeedRequestList = noNeedRequestList;
    }
}
