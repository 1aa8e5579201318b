/*
 * Pairs a user role object with a token object, each held by reference and exposed through a plain
 * getter and setter; either one stays null until set.
 */
package com.pelvador.sale.network.response;

import java.io.Serializable;

public class MuduLoginResultResponse implements Serializable {
    private MuDuUserResoponse userRoleInfo;
    private MuDutokenInfoResponse tokenInfo;

    public MuDuUserResoponse getUserRoleInfo() {
        return userRoleInfo;
    }

    public void setUserRoleInfo(MuDuUserResoponse userRoleInfo) {
        this.userRoleInfo = userRoleInfo;
    }

    public MuDutokenInfoResponse getTokenInfo() {
        return tokenInfo;
    }

    public void setTokenInfo(MuDutokenInfoResponse tokenInfo) {
        this.tokenInfo = tokenInfo;
    }
}
