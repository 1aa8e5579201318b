/*
 * Holds the one field read from the comment server's user JSON; with no setter or constructor,
 * only a deserializer can fill hash_id.
 */
package com.pelvador.sale.network.response;

import java.io.Serializable;

/**
 * The chat user the comment server logged in (its user JSON).
 */
public class CommenterUserResponse implements Serializable {
    private String hash_id; // id of the user in the chat

    public String getHash_id() {
        return hash_id;
    }
}
