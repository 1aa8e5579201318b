/*
 * Collects a user's profile fields into the inherited argMap under fixed string keys, so one
 * object carries a profile update together with the user id it belongs to. Each public setter
 * writes one key and returns this, so calls chain. The static create copies every field from a
 * UserInfo in one such chain. The user id is set only through the private constructor and is kept
 * apart from argMap.
 */
package com.galdarix.uhome.uplus.foundation.operator.args;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.uplus.foundation.user.UserInfo;

public class UserInfoArgs extends BaseArgs {
    public static final String ARG_NICKNAME = "arg-nickname";
    public static final String ARG_GENDER = "arg-gender";
    public static final String ARG_GIVEN_NAME = "arg-given-name";
    public static final String ARG_BIRTHDAY = "arg-birthday";
    public static final String ARG_AVATAR_URL = "arg-avatar-url";
    public static final String ARG_MARRIAGE = "arg-marriage";
    public static final String ARG_EDUCATION = "arg-education";
    public static final String ARG_EXTRA_PHONE = "arg-extra-phone";
    public static final String ARG_INCOME = "arg-income";
    public static final String ARG_HEIGHT = "arg-height";
    public static final String ARG_WEIGHT = "arg-weight";
    public static final String ARG_FAMILY_NUM = "arg-family-num";
    public static final String ARG_SIGNATURE = "arg-signature";
    public static final String ARG_REG_CLIENT_ID = "arg-reg-client-id";

    /**
     * Values written under ARG_MARRIAGE by setMarriage: true becomes "1" and false becomes "0".
     */
    public static final String ARG_VALUE_MARRIED = "1";
    public static final String ARG_VALUE_SINGLE = "0";

    /**
     * Fixed at construction; create builds an instance only when this id is non-blank.
     */
    private final String userId;

    /**
     * Private, so instances come only from create, which has already checked the id.
     */
    private UserInfoArgs(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public UserInfoArgs setNickname(String nickname) {
        argMap.put(ARG_NICKNAME, makeNoneNull(nickname));
        return this;
    }

    public UserInfoArgs setGender(String gender) {
        argMap.put(ARG_GENDER, makeNoneNull(gender));
        return this;
    }

    public UserInfoArgs setGivenName(String givenName) {
        argMap.put(ARG_GIVEN_NAME, makeNoneNull(givenName));
        return this;
    }

    public UserInfoArgs setBirthday(String birthday) {
        argMap.put(ARG_BIRTHDAY, makeNoneNull(birthday));
        return this;
    }

    /**
     * Unlike the other setters here, the value is stored as given, without passing through
     * makeNoneNull.
     */
    public UserInfoArgs setAvatarUrl(String avatarUrl) {
        argMap.put(ARG_AVATAR_URL, avatarUrl);
        return this;
    }

    public UserInfoArgs setMarriage(boolean marriage) {
        return setMarriageValue(marriage ? ARG_VALUE_MARRIED : ARG_VALUE_SINGLE);
    }

    /**
     * Private raw-string path used by create, because UserInfo holds marriage as a string rather
     * than a boolean, so that string is copied as it is instead of being mapped to "1" or "0".
     */
    private UserInfoArgs setMarriageValue(String marriage) {
        argMap.put(ARG_MARRIAGE, makeNoneNull(marriage));
        return this;
    }

    public UserInfoArgs setEducation(String education) {
        argMap.put(ARG_EDUCATION, makeNoneNull(education));
        return this;
    }

    public UserInfoArgs setExtraPhone(String extraPhone) {
        argMap.put(ARG_EXTRA_PHONE, makeNoneNull(extraPhone));
        return this;
    }

    public UserInfoArgs setIncome(String income) {
        argMap.put(ARG_INCOME, makeNoneNull(income));
        return this;
    }

    public UserInfoArgs setHeight(String height) {
        argMap.put(ARG_HEIGHT, makeNoneNull(height));
        return this;
    }

    public UserInfoArgs setWeight(String weight) {
        argMap.put(ARG_WEIGHT, makeNoneNull(weight));
        return this;
    }

    public UserInfoArgs setFamilyNum(String familyNum) {
        argMap.put(ARG_FAMILY_NUM, makeNoneNull(familyNum));
        return this;
    }

    public UserInfoArgs setSignature(String signature) {
        argMap.put(ARG_SIGNATURE, makeNoneNull(signature));
        return this;
    }

    public UserInfoArgs setRegClientId(String regClientId) {
        argMap.put(ARG_REG_CLIENT_ID, makeNoneNull(regClientId));
        return this;
    }

    /**
     * Returns null, not an empty object, when info is null or its user id is blank, so callers
     * must null-check the result before use.
     */
    public static UserInfoArgs create(UserInfo info) {
        if (info == null || UpBaseHelper.isBlank(info.getUserId())) {
            return null;
        }

        UserInfoArgs args = new UserInfoArgs(info.getUserId());
        // Copies all fourteen profile fields, matching the fourteen ARG_ keys above; marriage goes
        // through the private setMarriageValue instead of the boolean setter.
        args.setNickname(info.getNickname())
                .setGender(info.getGender())
                .setGivenName(info.getGivenName())
                .setBirthday(info.getBirthday())
                .setAvatarUrl(info.getAvatarUrl())
                .setMarriageValue(info.getMarriage())
                .setEducation(info.getEducation())
                .setExtraPhone(info.getExtraPhone())
                .setIncome(info.getIncome())
                .setHeight(info.getHeight())
                .setFamilyNum(info.getFamilyNum())
                .setWeight(info.getWeight())
                .setSignature(info.getSignature())
                .setRegClientId(info.getRegClientId());

        return args;
    }
}
