/*
 * Two integer counters from the poll; they read 0 when the reply omits them, and
 * BaseUtil.intChange2Str can turn them into labels.
 */
package com.pelvador.sale.network.response;

import java.io.Serializable;

/**
 * Current viewers and likes of a room.
 */
public class LiveNumResponse implements Serializable {
    private int watch;
    private int like;

    public int getWatch() {
        return watch;
    }

    public int getLike() {
        return like;
    }
}
