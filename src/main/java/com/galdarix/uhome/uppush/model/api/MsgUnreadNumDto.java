/*
 * Carries one entry of the unread-count reply. It has no setters or constructor arguments, so only
 * deserialization fills it.
 */
package com.galdarix.uhome.uppush.model.api;

/**
 * Unread message count of one business type.
 */
public class MsgUnreadNumDto {

    private int businessType;
    private int unreadNum;

    public int getBusinessType() {
        return businessType;
    }

    public int getUnreadNum() {
        return unreadNum;
    }

    @Override
    public String toString() {
        return "MsgUnreadNumDto{businessType=" + businessType + ", unreadNum=" + unreadNum + '}';
    }
}
