/*
 * A subclass shows the card in doTask. ProEnterSyncExecutor hands it the proData set before
 * queueing and whether the queue was empty, and the next card starts only after finish is called.
 */
package com.pelvador.sale.live.widget.task;

import com.pelvador.sale.network.response.GoodsListResponse;

/**
 * A queued product card pushed to the screen.
 */
public abstract class ProSyncTask {
    private GoodsListResponse.DataBean proData;

    public abstract void doTask(boolean isLastObj, GoodsListResponse.DataBean bean);

    public GoodsListResponse.DataBean getProData() {
        return proData;
    }

    public void setProData(GoodsListResponse.DataBean proData) {
        this.proData = proData;
    }
}
