/*
 * Stores the user record the live server returns. id and nickName come only from parsing, while
 * both tokens have setters, so a stored record can have its tokens replaced without being rebuilt.
 */
package com.pelvador.sale.network.response;

import java.io.Serializable;

/**
 * The live server's user, stored with its token and the app token it came from.
 */
public class MuDuUserResoponse implements Serializable {
    private String id;
    private String nickName;
    private String accessToken;
    private String uhomeTokne; // app token it was exchanged for

    public String getId() {
        return id;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAccessToken() {
        return accessToken;
    }

    /**
     * Lets a newer access token replace the old one in a stored record.
     */
    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getUhomeTokne() {
        return uhomeTokne;
    }

    public void setUhomeTokne(String uhomeTokne) {
        this.uhomeTokne = uhomeTokne;
    }
}
