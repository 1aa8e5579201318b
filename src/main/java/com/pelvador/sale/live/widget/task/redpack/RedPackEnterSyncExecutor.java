/*
 * Runs red-packet tasks one at a time, in arrival order, through one shared instance. enqueue
 * appends to pendingQueue, and when no task is current, coreExecute makes the head currentTask and
 * schedules an empty TinyTaskExecutor job whose onSuccess calls doTask. The queue moves on only
 * when finish or clear is called. For tasks A then B: A gets doTask(false, …), then after finish B
 * gets doTask(true, …) and lastTaskRunning stays true until the next finish.
 */
package com.pelvador.sale.live.widget.task.redpack;

import com.pelvador.sale.live.widget.task.AdvancedTask;
import com.pelvador.sale.live.widget.task.TinyTaskExecutor;

import java.util.ArrayDeque;

// 红包同步流程处理
public class RedPackEnterSyncExecutor {

    /**
     * volatile so the double-checked locking in getInstance never hands out a half-built instance.
     */
    private volatile static RedPackEnterSyncExecutor redEnterSyncExecutor;
    private RedPackSyncTask currentTask;// 当前正在执行的任务
    public ArrayDeque<RedPackSyncTask> pendingQueue = new ArrayDeque<>();

    // 是否正在执行最后一个红包
    private boolean lastTaskRunning = false;
    private long lastTaskStartTime = -1;

    public static RedPackEnterSyncExecutor getInstance() {
        if (redEnterSyncExecutor == null) {
            synchronized (RedPackEnterSyncExecutor.class) {
                if (redEnterSyncExecutor == null) {
                    redEnterSyncExecutor = new RedPackEnterSyncExecutor();
                }
            }
        }
        return redEnterSyncExecutor;
    }

    private void coreExecute() {
        // 取队列的头节点
        currentTask = pendingQueue.poll();
        final RedPackSyncTask task = currentTask;
        if (task != null) {
            lastTaskStartTime = System.currentTimeMillis();

            TinyTaskExecutor.execute(new AdvancedTask() {
                @Override
                public void onSuccess(Object o) {
                    // If a clear or finish ran after this job was scheduled, currentTask has been
                    // replaced, so this stale callback returns instead of running a task twice or
                    // out of turn.
                    if (currentTask != task) {
                        return;
                    }
                    // 通过队列剩余数量判断是否是最后一个任务

                    if (pendingQueue.size() == 0) {
                        lastTaskRunning = true;
                    }

                    // Whether the task is last is judged when the callback runs, so a task
                    // enqueued before then makes this one not last.
                    task.doTask(pendingQueue.size() == 0, task.getRedPacketBean());
                }

                @Override
                public void onFail(Throwable e) {
                }

                @Override
                public Object doInBackground() {
                    return null;
                }
            });
        }
    }

    public void enqueue(RedPackSyncTask task) {//将任务加入队列尾部，没有正在执行的任务就直接执行
        pendingQueue.offer(task);
        if (currentTask == null) {
            coreExecute();
        }
    }

    public boolean isLastTaskRunning() {
        return lastTaskRunning;
    }

    public void setLastTaskRunning(boolean lastTaskRunning) {
        this.lastTaskRunning = lastTaskRunning;
    }

    public void finish() {
        if (lastTaskRunning) {
            lastTaskRunning = false;
        }
        coreExecute();
    }

    public void clear() {
        // Emptying the queue first means finish polls nothing, which leaves currentTask null so
        // the next enqueue starts at once.
        pendingQueue.clear();
        finish();
    }
}
