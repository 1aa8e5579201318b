/*
 * Gives CommonDataResponse the nested LoginData as its payload, so the reply to a login record
 * reads as a phone number, a time and a client id.
 */
package com.galdarix.uhome.uplus.foundation.source.remote.user;

import com.galdarix.uhome.upcloud.common.CommonDataResponse;

/**
 * Reply to a login record: the last login of the user.
 */
public class UploadUserInfoRespBody extends CommonDataResponse<UploadUserInfoRespBody.LoginData> {

    /**
     * Last login: phone, time and client id.
     */
    public static class LoginData {

        private String mobile;

        /**
         * loginTime is kept as text with no parsing. LoginData matches
         * QuerySingleLoginRespBody.SingleLoginData field for field, but the two are separate
         * types.
         */
        private String loginTime;

        private String clientId;

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getLoginTime() {
            return loginTime;
        }

        public void setLoginTime(String loginTime) {
            this.loginTime = loginTime;
        }

        public String getClientId() {
            return clientId;
        }

        public void setClientId(String clientId) {
            this.clientId = clientId;
        }
    }
}
