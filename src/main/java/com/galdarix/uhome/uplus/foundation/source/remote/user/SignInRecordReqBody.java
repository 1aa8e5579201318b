/*
 * Extends the user-info upload body with a login type and a phone model. Because it is a subtype,
 * it fits either AccountApi.uploadUserInfo overload.
 */
package com.galdarix.uhome.uplus.foundation.source.remote.user;

public class SignInRecordReqBody extends UploadUserInfoReqBody {

    /**
     * A body built without calling setLoginType still carries initiative.
     */
    private String loginType = "initiative";
    private String mobileModel;

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public String getMobileModel() {
        return mobileModel;
    }

    public void setMobileModel(String mobileModel) {
        this.mobileModel = mobileModel;
    }

}
