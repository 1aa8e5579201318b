/*
 * Runs resource tasks through a queue with at most five running at a time. Every live task is kept
 * in an insertion-ordered map keyed by task id. New tasks enter a waiting list ordered by
 * priority, and checkWaitingList moves the head into the execute list when there is room. A second
 * request for a resource that already has a task joins that task's callback and listener instead
 * of starting another run, unless it asks for a different operator. Each run executes on the
 * scheduler's daemon thread; when it finishes or fails, the task leaves the map and execute list,
 * the next waiting task is started, and then the callback receives the result.
 */
package com.galdarix.uhome.uplus.resource;

import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.resource.domain.UpResourcePriority;
import com.galdarix.uhome.uplus.resource.operate.UpResourceOperator;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 任务队列，资源操作请求加入到这里即会像操作队列注册客户，因为后台资源是共享的，应用层可以同时请求，由本队列来实现限制和排队
 */

public class UpResourceTaskMan {

    /**
     * Holds waiting and running tasks from creation until their run ends; lookup by resource info
     * scans it linearly.
     */
    private final Map<String, UpResourceTask> taskMap = new LinkedHashMap<>();

    private final UpResourceScheduler scheduler;

    /**
     * Running tasks; checkWaitingList checks its size against MAX_EXECUTE_TASK_COUNT before
     * starting another.
     */
    private final List<UpResourceTask> executeList;

    /**
     * Tasks not yet started, head first; appendWaitingTask keeps the order.
     */
    private final List<UpResourceTask> waitingList;

    private static final int MAX_EXECUTE_TASK_COUNT = 5;

    UpResourceTaskMan(UpResourceScheduler scheduler) {
        this.scheduler = scheduler;
        executeList = new LinkedList<>();
        waitingList = new LinkedList<>();
    }

    /**
     * 添加资源操作请求客户
     *
     * @param resourceInfo UpResourceInfo
     * @param operator     UpResourceOperator
     * @param callback     UpResourceCallback
     * @param listener     UpResourceListener
     * @return 操作Id
     */
    public String createOrListen(UpResourceInfo resourceInfo, UpResourceOperator operator, UpResourceCallback callback, UpResourceListener listener) {
        UpResourceTask task;
        // Holding the taskMap lock across lookup and insertion keeps two callers for the same
        // resource from both creating a task.
        synchronized (taskMap) {
            task = getTask(resourceInfo);
            if (task != null) {
                UpResourceOperator operatorOrigin = task.getOperator();
                // A different operator on a busy resource is refused: the callback gets an INVALID
                // result and null is returned instead of a task id. With a null callback, the
                // caller only sees the null.
                if (!UpResourceHelper.equals(operator.name(), operatorOrigin.name())) {
                    if (callback != null) {
                        callback.onResult(new UpResourceResult<>(UpResourceResult.ErrorCode.INVALID, resourceInfo,
                                "资源忙，`" + operatorOrigin.name() + "`操作正在进行"));
                    }
                    return null;
                }
                // Same operator: the new callback and listener join the existing operator's, so
                // one run notifies every requester, and the existing task's id is returned.
                operatorOrigin.getCallback().append(callback);
                operatorOrigin.getListener().append(listener);
            } else {
                task = new UpResourceTask(resourceInfo, operator);
                // Registered in the map before queuing, so a request arriving before the run
                // starts finds this task and joins it.
                appendTask(task);
                appendWaitingTask(task);
                // Starts a waiting task right away if fewer than five are running.
                checkWaitingList();
            }
        }
        return task.getTaskId();
    }

    private void appendWaitingTask(UpResourceTask task) {
        synchronized (waitingList) {
            // HIGH goes straight to the front, even ahead of HIGH tasks already waiting. MIDDLE is
            // appended and the list is sorted with larger getPriority() values first.
            // Collections.sort is stable, so tasks with equal priority keep their arrival order.
            // Any other priority is appended at the end without sorting.
            if (UpResourcePriority.HIGH == task.getResourceInfo().getUpResourcePriority()) {
                waitingList.add(0, task);
            } else if (UpResourcePriority.MIDDLE == task.getResourceInfo().getUpResourcePriority()) {
                waitingList.add(task);
                Collections.sort(waitingList, new Comparator<UpResourceTask>() {
                    @Override
                    public int compare(UpResourceTask o1, UpResourceTask o2) {
                        return o2.getResourceInfo().getUpResourcePriority().getPriority() - o1.getResourceInfo().getUpResourcePriority().getPriority();
                    }
                });
            } else {
                waitingList.add(task);
            }
        }
    }

    /**
     * 清空资源操作列表，外部无法调用
     */
    void clearTasks() {
        synchronized (taskMap) {
            if (!taskMap.isEmpty()) {
                Collection<UpResourceTask> tasks = taskMap.values();
                // Cancels every task, waiting or running, then empties all three collections.
                // Nothing happens when the map is already empty.
                for (UpResourceTask task : tasks) {
                    task.cancel();
                }
                taskMap.clear();
                executeList.clear();
                waitingList.clear();
            }
        }
    }

    /**
     * 取消某个资源操作，外部无法调用
     * @param taskId 任务Id
     * @return true: 取消成功；false: 取消失败
     */
    boolean cancel(String taskId) {
        UpResourceTask task = getTaskById(taskId);
        if (task == null) {
            return false;
        }
        // Only signals the operator; this method does not remove the task from any list.
        task.cancel();
        return true;
    }

    UpResourceTask getTaskById(String taskId) {
        // A blank id returns null without taking the lock.
        if (UpResourceHelper.isBlank(taskId)) {
            return null;
        }
        synchronized (taskMap) {
            return taskMap.get(taskId);
        }
    }


    /**
     * Null when no task matches, or when the info lacks name, type or version.
     */
    String getTaskId(UpResourceInfo resourceInfo) {
        UpResourceTask task = getTask(resourceInfo);
        return task != null ? task.getTaskId() : null;
    }

    UpResourceTask getTask(UpResourceInfo resourceInfo) {
        if (resourceInfo == null) {
            return null;
        }
        // Info missing name, type or version never matches an existing task, so createOrListen
        // always creates a new task for it.
        if ((UpResourceHelper.isBlank(resourceInfo.getName()))
                || (UpResourceHelper.isBlank(resourceInfo.getType()))
                || (UpResourceHelper.isBlank(resourceInfo.getVersion()))) {
            return null;
        }

        // 查找资源信息相同的已有任务
        synchronized (taskMap) {
            Collection<UpResourceTask> tasks = taskMap.values();
            for (UpResourceTask task : tasks) {
                // Returns the first task, in map insertion order, whose info equals the given one
                // by UpResourceInfo.equals.
                if (resourceInfo.equals(task.getResourceInfo())) {
                    return task;
                }
            }
            return null;
        }
    }

    private void appendTask(UpResourceTask task) {
        synchronized (taskMap) {
            taskMap.put(task.getTaskId(), task);
        }
    }

    private void removeTask(UpResourceTask task) {
        synchronized (taskMap) {
            taskMap.remove(task.getTaskId());
        }
        // Removing the task from executeList frees a slot; the checkWaitingList call below then
        // fills it with the next waiting task.
        synchronized (executeList) {
            executeList.remove(task);
        }
        checkWaitingList();
    }

    /**
     * Starts at most one task per call, so each creation or completion moves at most one task from
     * waiting to running.
     */
    private void checkWaitingList() {
        synchronized (executeList) {
            // Example: with five tasks running, a new task stays queued until one of them finishes
            // and removeTask calls this method again.
            if (executeList.size() >= MAX_EXECUTE_TASK_COUNT) {
                return;
            }
        }
        synchronized (waitingList) {
            if (!waitingList.isEmpty()) {
                // Takes the head, which appendWaitingTask reserves for the highest priority.
                UpResourceTask task = waitingList.remove(0);
                executeTask(task);
            }
        }
    }

    private void executeTask(final UpResourceTask task) {
        synchronized (executeList) {
            // Added before the asynchronous work is built, so the slot counts as taken for the
            // next checkWaitingList.
            executeList.add(task);
        }
        // task.execute runs inside subscribe on the scheduler's daemon thread and emits its single
        // result; an exception thrown there goes to the error consumer below.
        Observable.create(new ObservableOnSubscribe<UpResourceResult<UpResourceInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<UpResourceResult<UpResourceInfo>> e) throws Exception {
                UpResourceResult<UpResourceInfo> result = task.execute();
                e.onNext(result);
                e.onComplete();
            }
        }).subscribeOn(scheduler.daemon()).subscribe(new Consumer<UpResourceResult<UpResourceInfo>>() {
            @Override
            public void accept(UpResourceResult<UpResourceInfo> result) throws Exception {
                UpResourceLog.logger().info("executeTask done: task={}, result={}", task, result);
                // The task is removed before the callback runs. So the next waiting task is
                // already started, and a request made from inside the callback creates a new task
                // rather than joining this finished one.
                removeTask(task);
                task.getOperator().getCallback().onResult(result);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                UpResourceLog.logger().warn("executeTask failed: task=" + task, throwable);
                removeTask(task);
                // The error path builds a FAILURE result from the task's info, so callers still
                // receive a result.
                UpResourceResult<UpResourceInfo> errorResult = new UpResourceResult<>(UpResourceResult.ErrorCode.FAILURE, task.getResourceInfo());
                task.getOperator().getCallback().onResult(errorResult);
            }
        });
    }
}
