/*
 * Implemented by the holder of the lottery queue; dialogs call it from their buttons.
 */
package com.pelvador.sale.live.listener;

/**
 * Buttons of the lottery result dialogs.
 */
public interface OnLotteryListener {
    /** The shown result leaves the room's lottery queue. */
    void removeLottery();

    /** Show the next queued result. */
    void nextLottery();

    void goToLotteryCenter();
}
