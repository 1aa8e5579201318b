/*
 * Mutable UserAddr, Serializable through that interface, filled through setters after default
 * construction; getters return exactly what was stored, so unset strings and addrInfo read as null
 * and both flags read as false.
 */
package com.galdarix.uhome.uplus.foundation.user.impl;

import com.galdarix.uhome.uplus.foundation.user.AddrInfo;
import com.galdarix.uhome.uplus.foundation.user.UserAddr;

/**
 * description: 地址信息
 *
 */
public class UserAddrImpl implements UserAddr {

    private String addrId;
    /**
     * Stored by reference, not copied, so the getter returns the same object the setter received.
     */
    private AddrInfo addrInfo;
    private String email;
    /**
     * Fields carry the is prefix while the setters are setDefault and setService, so bean-style
     * tools see the properties as default and service.
     */
    private boolean isDefault;
    private boolean isService;
    private String receiverMobile;
    private String receiverName;
    private String source;
    private String tag;
    private String userId;

    public AddrInfo getAddrInfo() {
        return addrInfo;
    }

    public String getAddrId() {
        return addrId;
    }

    public String getEmail() {
        return email;
    }

    public String getReceiverMobile() {
        return receiverMobile;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public String getSource() {
        return source;
    }

    public String getTag() {
        return tag;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public boolean isService() {
        return isService;
    }

    /**
     * No null check; passing null leaves getAddrInfo returning null.
     */
    public void setAddrInfo(AddrInfo addrInfo) {
        this.addrInfo = addrInfo;
    }

    public void setAddrId(String addrId) {
        this.addrId = addrId;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setReceiverMobile(String receiverMobile) {
        this.receiverMobile = receiverMobile;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Sets only this entry's flag; other addresses of the same user are not touched, so keeping a
     * single default is up to the caller.
     */
    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    public void setService(boolean service) {
        isService = service;
    }
}
