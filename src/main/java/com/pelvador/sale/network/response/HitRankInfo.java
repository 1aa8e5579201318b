/*
 * One rank task from the server: its scoreId code and a finished flag, with getters only, so the
 * client never sets progress here.
 */
package com.pelvador.sale.network.response;

import java.io.Serializable;

/**
 * A rank task of the anchor's board and whether the user did it today.
 */
public class HitRankInfo implements Serializable {
    private int scoreId; // 1 view goods, 2 like, 3 comment, 4 add to cart
    private boolean finished;

    public int getScoreId() {
        return scoreId;
    }

    public boolean isFinished() {
        return finished;
    }
}
