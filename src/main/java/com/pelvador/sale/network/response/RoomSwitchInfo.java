/*
 * Holds only the switched function's code, as an int.
 */
package com.pelvador.sale.network.response;

import java.io.Serializable;

/**
 * Which room function was switched (MQTT type 10): 2 tasks, 3 rank.
 */
public class RoomSwitchInfo implements Serializable {
    private int type;

    public int getType() {
        return type;
    }
}
