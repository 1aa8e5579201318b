/*
 * Sorts tasks into groups and runs them. addTask puts each delayed task in its own SingleTaskGroup
 * on a separate list. Other tasks go into a shared TaskGroup keyed by group name, or into a
 * SingleTaskGroup keyed by task name. run executes the non-delayed groups in ascending priority on
 * the calling thread and posts each delayed group to the main looper with its own delay.
 */
package com.galdarix.uhome.sybird.application.init.task;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppInitiator {
    private final static String TAG = "Init-AppInitiator";
    /**
     * Keyed by group name; an ungrouped task whose name matches an existing key replaces that
     * entry.
     */
    private Map<String, AbsGroup> groupMap = new HashMap<>();
    private List<AbsGroup> delayGroupList = new ArrayList<>();

    public AppInitiator() {
    }

    public void addTask(AbsTask task) {
        if (task.isDelayInit()) {
            //延迟加载，每个任务独立成SingleTaskGroup，配置延迟
            AbsGroup group = new SingleTaskGroup(task.getName());
            group.addTask(task);
            group.setDelayInit(true);
            group.setDelayMillis(task.getDelayMillis());
            delayGroupList.add(group);
        } else {
            if (!TextUtils.isEmpty(task.getGroupName())) {
                //group 非空
                AbsGroup group = groupMap.get(task.getGroupName());
                if (group == null) {
                    //第一个任务时需要初始化
                    group = new TaskGroup(task.getGroupName());
                    // A group takes its first task's priority only; later tasks keep their own
                    // priority for ordering inside the group but do not change the group's.
                    group.setPriority(task.getPriority());
                    group.addTask(task);
                    groupMap.put(group.getName(), group);
                } else {
                    group.addTask(task);
                }
            } else {
                //单个组，名字不重要，这里使用task.name
                AbsGroup group = new SingleTaskGroup(task.getName());
                group.setPriority(task.getPriority());
                group.addTask(task);
                groupMap.put(group.getName(), group);
            }
        }
    }


    public void run() {
        List<AbsGroup> groupList = new ArrayList<>();
        groupList.addAll(groupMap.values());
        Collections.sort(groupList, new Comparator<AbsGroup>() {
            @Override
            public int compare(AbsGroup lhs, AbsGroup rhs) {
                // Ascending order, so a group at 0 runs before one at 12.
                return lhs.getPriority() - rhs.getPriority();
            }
        });

        for (AbsGroup group : groupList) {
            group.run();
        }

        Handler mainHandler = new Handler(Looper.getMainLooper());
        // Each delay counts from this posting, and every delayed group starts on the main thread;
        // a task with mainThread false then moves to the thread pool.
        for (final AbsGroup group : delayGroupList) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    group.run();
                }
            }, group.getDelayMillis());
        }
    }
}
