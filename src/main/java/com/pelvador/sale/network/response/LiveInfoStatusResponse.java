/*
 * Keeps the status code as a string, so it must be compared against text such as "1", not an int.
 */
package com.pelvador.sale.network.response;

import java.io.Serializable;

/**
 * The room's live status.
 */
public class LiveInfoStatusResponse implements Serializable {
    private String status; // 1 live, 2 preview, 3 playback, 4 over

    public String getStatus() {
        return status;
    }
}
