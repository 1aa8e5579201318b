/*
 * Models one user address as the receiver's contact fields, ownership and source strings, two
 * 0-or-1 flags and a nested AddressUnit that holds the place itself. All members are plain
 * accessors, so no field is checked or derived.
 */
package com.galdarix.uhome.uplus.foundation.source.remote.user;

/**
 * A user address as the user center sends and takes it; the flags are 0 or 1.
 */
public class AddressData {

    private String id;

    private String email;

    private String receiverMobile;

    private String receiverName;

    private String source;

    private String tag;

    private String userId;

    /**
     * Both flags are ints, not booleans, and start at 0, so both read as off until they are set to
     * 1. Values other than 0 and 1 are not rejected here.
     */
    private int isService;

    private int isDefault;

    /**
     * Null when no place details are present, so check it before reading any AddressUnit field.
     */
    private AddressUnit address;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getReceiverMobile() {
        return receiverMobile;
    }

    public void setReceiverMobile(String receiverMobile) {
        this.receiverMobile = receiverMobile;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getIsService() {
        return isService;
    }

    public void setIsService(int isService) {
        this.isService = isService;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    public AddressUnit getAddress() {
        return address;
    }

    public void setAddress(AddressUnit address) {
        this.address = address;
    }
}
