/*
 * One class serves both kinds of message: deserialization fills type, id and message for a room
 * event, while the constructor builds a chat line from name, text, time and colour.
 */
package com.pelvador.sale.network.response;

import java.io.Serializable;

/**
 * A live-room message: an MQTT room event (type, id, message) or a chat line (name, text, time, colour).
 */
public class MsgResponse implements Serializable {
    private int type;
    private String id;
    private String message;
    private String userName;
    private String chat;
    private String dateline;
    private int colorIndex;

    /**
     * Builds a chat line; type stays 0 and id and message stay null.
     */
    public MsgResponse(String userName, String chat, String dateline, int colorIndex) {
        this.userName = userName;
        this.chat = chat;
        this.dateline = dateline;
        this.colorIndex = colorIndex;
    }

    public int getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public String getUserName() {
        return userName;
    }

    public String getChat() {
        return chat;
    }

    public String getDateline() {
        return dateline;
    }

    public int getColorIndex() {
        return colorIndex;
    }

    @Override
    public String toString() {
        // Prints only the event fields, so a chat line built by the constructor prints type=0,
        // id='null', message='null'.
        return "MsgResponse{type=" + type + ", id='" + id + "', message='" + message + "'}";
    }
}
