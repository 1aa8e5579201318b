/*
 * Read-only view of a user's profile; every field is a string except the virtual-user flag.
 */
package com.galdarix.uhome.uplus.foundation.family;

public interface MemberInfo {

    String getAvatar();

    String getBirthday();

    String getHostUserId();

    String getMobile();

    String getName();

    String getUcUserId();

    String getUserId();

    boolean getVirtualUserFlag();
}
