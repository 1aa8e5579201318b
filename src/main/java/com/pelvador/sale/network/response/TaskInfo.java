/*
 * One task's id code, its reward as text and a finished flag.
 */
package com.pelvador.sale.network.response;

import java.io.Serializable;

/**
 * A daily task of the room and whether the user did it.
 */
public class TaskInfo implements Serializable {
    private int missionId; // 1 follow, 2 watch 1 min, 3 watch 10 min, 4 first share
    /**
     * Reward kept as a string, unlike the int scores of the rank boards.
     */
    private String score;
    private boolean finished;

    public int getMissionId() {
        return missionId;
    }

    public String getScore() {
        return score;
    }

    public boolean isFinished() {
        return finished;
    }
}
