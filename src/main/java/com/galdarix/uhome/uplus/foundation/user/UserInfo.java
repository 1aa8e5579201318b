/*
 * Read-only user profile: string fields for identity, contact, personal details and two country
 * codes, plus an address list, a default address and a list of UserTerm records. Every personal
 * value, height and weight included, is typed as String, so callers parse any number themselves.
 */
package com.galdarix.uhome.uplus.foundation.user;

import java.util.List;

/**
 * description:用户信息封装类
 *
 */
public interface UserInfo {
    String getAvatarUrl();

    String getBirthday();

    String getEducation();

    String getEmail();

    String getExtraPhone();

    String getFamilyNum();

    String getGender();

    String getGivenName();

    String getHeight();

    String getIncome();

    String getMarriage();

    String getMobile();

    String getNickname();

    String getRegClientId();

    String getSignature();

    String getUserId();

    String getUsername();

    String getWeight();

    String getCountryCode();

    String getPrivacyCountryCode();

    List<UserAddr> getAddrList();

    UserAddr getDefaultAddress();

    List<UserTerm> getTermList();
}
