/*
 * Single method; UpBadgeDelegate implements it with a launcher broadcast.
 */
package com.galdarix.uhome.uppush.badge;

/**
 * Shows the unread count on the launcher icon.
 */
public interface BadgeDelegate {
    void setBadgeCount(int count);
}
