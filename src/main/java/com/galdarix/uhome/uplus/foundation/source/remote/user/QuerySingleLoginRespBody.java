/*
 * Gives CommonDataResponse the nested SingleLoginData as its payload type, so the reply's data
 * reads as three strings about the user's last login.
 */
package com.galdarix.uhome.uplus.foundation.source.remote.user;

import com.galdarix.uhome.upcloud.common.CommonDataResponse;

/**
 * Reply of the single-login service: the user's last login.
 */
public class QuerySingleLoginRespBody extends CommonDataResponse<QuerySingleLoginRespBody.SingleLoginData> {

    /**
     * Last login: phone, client id and time.
     */
    public static class SingleLoginData {

        private String mobile;

        private String clientId;

        /**
         * Kept as text with no parsing. SingleLoginData has the same three fields as
         * UploadUserInfoRespBody.LoginData, but the two are distinct types and cannot be assigned
         * to each other.
         */
        private String loginTime;

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getClientId() {
            return clientId;
        }

        public void setClientId(String clientId) {
            this.clientId = clientId;
        }

        public String getLoginTime() {
            return loginTime;
        }

        public void setLoginTime(String loginTime) {
            this.loginTime = loginTime;
        }
    }
}
