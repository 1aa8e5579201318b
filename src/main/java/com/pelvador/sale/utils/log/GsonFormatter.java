/*
 * Null gives the text "null", and a CharSequence goes through toString so strings are not quoted
 * and escaped as JSON. Other objects go through a pretty-printing Gson, with String.valueOf as the
 * fallback when Gson throws an Exception.
 */
package com.pelvador.sale.utils.log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Turns a logged object into text: strings as they are, other objects as pretty-printed JSON.
 */
public class GsonFormatter {
    private final Gson gson = new GsonBuilder().setPrettyPrinting().create();

    public String format(Object msg) {
        if (msg == null) {
            return "null";
        }
        if (msg instanceof CharSequence) {
            return msg.toString();
        }
        try {
            return gson.toJson(msg);
        } catch (Exception e) {
            return String.valueOf(msg);
        }
    }
}
