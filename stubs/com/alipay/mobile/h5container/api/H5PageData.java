// Stand-in for mPaaS Nebula's H5PageData: load data of a page (the last load error code).
package com.alipay.mobile.h5container.api;

public class H5PageData {

    private int errorCode;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}
