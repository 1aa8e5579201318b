/*
 * Reply whose generic CommonDataResponse payload is a Data object holding one UserInfo; a reader
 * goes from the payload to getUserInfo and then to the single fields. UserInfo repeats the four
 * fields of SeAsiaUserDataReqBody (userId, nickname, givenName, avatarUrl) and adds phone,
 * username, two country codes and email, all as nullable strings.
 */
package com.galdarix.uhome.uplus.foundation.source.seasia.user;

import com.galdarix.uhome.upcloud.common.CommonDataResponse;

/**
 * Reply with the user's details.
 */
public class SeAsiaUserDataRespBody extends CommonDataResponse<SeAsiaUserDataRespBody.Data> {

    /**
     * The user.
     */
    public static class Data {

        /**
         * Null until set, and getUserInfo returns it as is, so a reply without a user needs a null
         * check before any field is read.
         */
        private UserInfo userInfo;

        public UserInfo getUserInfo() {
            return userInfo;
        }

        public void setUserInfo(UserInfo userInfo) {
            this.userInfo = userInfo;
        }
    }

    /**
     * Details of the user.
     */
    public static class UserInfo {

        private String userId;

        /**
         * phone, username and email are separate strings; none is validated or normalised here, so
         * their formats stay exactly as set.
         */
        private String phone;

        private String username;

        private String nickname;

        private String givenName;

        private String avatarUrl;

        /**
         * countryCode and privacyCountryCode are set independently; nothing here makes them agree
         * or derives one from the other.
         */
        private String countryCode;

        private String privacyCountryCode;

        private String email;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getGivenName() {
            return givenName;
        }

        public void setGivenName(String givenName) {
            this.givenName = givenName;
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public void setAvatarUrl(String avatarUrl) {
            this.avatarUrl = avatarUrl;
        }

        public String getCountryCode() {
            return countryCode;
        }

        public void setCountryCode(String countryCode) {
            this.countryCode = countryCode;
        }

        public String getPrivacyCountryCode() {
            return privacyCountryCode;
        }

        public void setPrivacyCountryCode(String privacyCountryCode) {
            this.privacyCountryCode = privacyCountryCode;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }
    }
}
