/*
 * One chat message: sender id and name, text, time and a priority code, all filled by parsing and
 * none changeable.
 */
package com.pelvador.sale.network.response;

import java.io.Serializable;

/**
 * A chat message as the comment server sends it.
 */
public class ResponseImMessageInfo implements Serializable {
    private String user_id;
    private String username;
    private String message;
    /**
     * Time as the server's text, not parsed here.
     */
    private String dateline;
    private int priority; // 10: shown in the room

    public String getUser_id() {
        return user_id;
    }

    public String getUsername() {
        return username;
    }

    public String getMessage() {
        return message;
    }

    public String getDateline() {
        return dateline;
    }

    public int getPriority() {
        return priority;
    }
}
