/*
 * Collects tasks into groups and runs them at startup. addTask sends delayed tasks to a list of
 * single-task groups, groups tasks that share a group name into one TaskGroup, and wraps every
 * other task in its own SingleTaskGroup keyed by the task name. run() then runs the immediate
 * groups on the calling thread in ascending priority and posts each delayed group to the main
 * looper after its own delay.
 */
package com.galdarix.uhome.componentinit.task;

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

    private static final String TAG = "Init-AppInitiator";

    /**
     * Keyed by group name or, for ungrouped tasks, by task name; a later ungrouped task with an
     * already used name replaces the earlier group.
     */
    private Map<String, AbsGroup> groupMap = new HashMap<>();

    private List<AbsGroup> delayGroupList = new ArrayList<>();

    public void addTask(AbsTask task) {
        if (task.isDelayInit()) {
            SingleTaskGroup group = new SingleTaskGroup(task.getName());
            group.addTask(task);
            group.setDelayInit(true);
            group.setDelayMillis(task.getDelayMillis());
            delayGroupList.add(group);
        } else if (!TextUtils.isEmpty(task.getGroupName())) {
            AbsGroup g = groupMap.get(task.getGroupName());
            if (null == g) {
                g = new TaskGroup(task.getGroupName());
                // A group takes the priority of its first task; tasks added later do not change
                // it.
                g.setPriority(task.getPriority());
                g.addTask(task);
                groupMap.put(g.getName(), g);
            } else {
                g.addTask(task);
            }
        } else {
            SingleTaskGroup group = new SingleTaskGroup(task.getName());
            group.setPriority(task.getPriority());
            group.addTask(task);
            groupMap.put(group.getName(), group);
        }
    }

    public void run() {
        List<AbsGroup> list = new ArrayList<>();
        list.addAll(groupMap.values());
        // Ascending, so priority 1 runs before priority 5, matching the "smaller first" rule on
        // AbsTask.
        Collections.sort(list, new Comparator<AbsGroup>() {
            @Override
            public int compare(AbsGroup o1, AbsGroup o2) {
                return o1.getPriority() - o2.getPriority();
            }
        });
        // A TaskGroup blocks here until its background tasks finish, while a SingleTaskGroup with
        // a background task returns at once.
        for (AbsGroup group : list) {
            group.run();
        }

        // Delayed groups always start on the main thread; a background task inside one is still
        // handed to the thread pool by SingleTaskGroup.
        Handler handler = new Handler(Looper.getMainLooper());
        for (final AbsGroup group : delayGroupList) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    group.run();
                }
            }, group.getDelayMillis());
        }
    }
}
