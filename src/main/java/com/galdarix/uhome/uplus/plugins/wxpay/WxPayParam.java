/*
 * Holds the fields of a WeChat app-pay request. Nonce, partner, prepay id, timestamp and sign
 * belong to each instance, while the app id is one static value shared by every instance.
 */
package com.galdarix.uhome.uplus.plugins.wxpay;

/**
 * 微信支付参数：the fields of WeChat's PayReq. The app id is the one registered with WeChat (the
 * meta-data WX_APPID sets it); packageValue is the fixed value WeChat's app pay asks for.
 */
public class WxPayParam {

    /**
     * Static, so there is one value for the whole process, and every instance reads it.
     */
    public static String appId = "YOUR_WX_APP_ID";

    /**
     * There is no setter, so every instance carries this same value.
     */
    private String packageValue = "Sign=WXPay";
    private String nonceStr;
    private String partnerId;
    private String prepayId;
    private String timeStamp;
    private String sign;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        // This writes the static field, so calling it on any instance changes the app id that
        // every other instance returns.
        WxPayParam.appId = appId;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public void setNonceStr(String nonceStr) {
        this.nonceStr = nonceStr;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public void setPrepayId(String prepayId) {
        this.prepayId = prepayId;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    @Override
    public String toString() {
        // The text includes the app id and package value but leaves out sign.
        return "WxPayParam{" +
                "appId='" + appId + '\'' +
                ", partnerId='" + partnerId + '\'' +
                ", prepayId='" + prepayId + '\'' +
                ", nonceStr='" + nonceStr + '\'' +
                ", timeStamp='" + timeStamp + '\'' +
                ", packageValue='" + packageValue + '\'' +
                '}';
    }
}
