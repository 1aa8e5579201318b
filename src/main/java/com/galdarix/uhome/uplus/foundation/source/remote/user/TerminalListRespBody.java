/*
 * Wraps the terminal list reply as a success flag, a list of TerminalData and an error text kept
 * in the field errors.
 */
package com.galdarix.uhome.uplus.foundation.source.remote.user;

import java.util.List;

/**
 * Reply of the user center with the user's terminals.
 */
public class TerminalListRespBody {

    private boolean success;

    /**
     * May be null rather than empty when no list was sent.
     */
    private List<TerminalData> data;

    private String errors;

    public boolean isSuccess() {
        return success;
    }

    public List<TerminalData> getData() {
        return data;
    }

    public void setData(List<TerminalData> data) {
        this.data = data;
    }

    public String getErrors() {
        return errors;
    }
}
