/*
 * Wraps a page of login logs as a success flag, a list of LoginLogData (each convertible by
 * changeToUserLoginLog) and an error text.
 */
package com.galdarix.uhome.uplus.foundation.source.remote.user;

import java.util.List;

/**
 * Reply of the user center with a page of login logs.
 */
public class QueryLoginLogsRespBody {

    /**
     * Has no setter and is false by default, so a reply without the flag reads as a failure.
     */
    private boolean success;

    private List<LoginLogData> data;

    private String error;

    public boolean isSuccess() {
        return success;
    }

    public List<LoginLogData> getData() {
        return data;
    }

    public void setData(List<LoginLogData> data) {
        this.data = data;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
