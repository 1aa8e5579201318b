/*
 * Work run for one queued task, told whether the queue was empty when its turn came.
 */
package com.pelvador.sale.live.widget.task.redpack;

import com.pelvador.sale.network.response.RedPacketInfo;

// 按队列顺序依次执行的TASK
public interface SyncTask {
    void doTask(boolean isLastTask, RedPacketInfo redPacketBean);
}
