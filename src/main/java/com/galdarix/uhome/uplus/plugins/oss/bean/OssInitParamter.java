/*
 * Plain holder of four strings, each null until set; nothing here checks that the id, secret,
 * token and endpoint are present or match.
 */
package com.galdarix.uhome.uplus.plugins.oss.bean;

/**
 * STS credentials and endpoint for aliyunOSSInit.
 */
public class OssInitParamter {

    private String accessKeyId;
    /**
     * Without a toString override, printing this object shows only its class name and hash, not
     * the secret or the token.
     */
    private String accessKeySecret;
    private String securityToken;
    private String endPoint;

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public void setAccessKeyId(String accessKeyId) {
        this.accessKeyId = accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public void setAccessKeySecret(String accessKeySecret) {
        this.accessKeySecret = accessKeySecret;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public void setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
    }

    public String getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(String endPoint) {
        this.endPoint = endPoint;
    }
}
