/*
 * Subclasses show the banner in doTask. The queue that runs them passes in the text set through
 * setEnterTxt before the task was queued.
 */
package com.pelvador.sale.live.widget.task;

/**
 * A queued "user entered the room" banner.
 */
public abstract class BaseSyncTask {
    private String enterTxt;

    /** isLastObj: no other banner waits behind this one. */
    public abstract void doTask(boolean isLastObj, String enterText);

    public String getEnterTxt() {
        return enterTxt;
    }

    public void setEnterTxt(String enterTxt) {
        this.enterTxt = enterTxt;
    }
}
