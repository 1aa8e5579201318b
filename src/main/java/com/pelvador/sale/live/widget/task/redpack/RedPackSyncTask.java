/*
 * Base class for queued red-packet tasks; it holds the RedPacketInfo that the executor passes back
 * into doTask when the task's turn comes.
 */
package com.pelvador.sale.live.widget.task.redpack;

import com.pelvador.sale.network.response.RedPacketInfo;

// 红包处理
public abstract class RedPackSyncTask implements SyncTask {

    private RedPacketInfo redPacketBean;

    public RedPacketInfo getRedPacketBean() {
        return redPacketBean;
    }

    public void setRedPacketBean(RedPacketInfo redPacketBean) {
        this.redPacketBean = redPacketBean;
    }
}
