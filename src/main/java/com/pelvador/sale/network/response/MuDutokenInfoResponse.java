/*
 * Holds only the access token; MuDuUserResoponse has a setter that can take this value.
 */
package com.pelvador.sale.network.response;

import java.io.Serializable;

/**
 * The live server's token from the SSO exchange.
 */
public class MuDutokenInfoResponse implements Serializable {
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }
}
