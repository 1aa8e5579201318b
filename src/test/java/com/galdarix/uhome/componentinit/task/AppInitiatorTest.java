/*
 * Checks the order in which AppInitiator runs startup tasks, using anonymous AbsTask instances
 * that append their names to a shared synchronized list as they start. Tasks off the main thread
 * also record their thread and sleep 50 ms, which gives the group-wait check something to wait
 * for. Immediate tasks run through run(); the main looper's clock is then advanced by hand to
 * release the delayed task, whose entry is polled for because it lands on another thread.
 */
package com.galdarix.uhome.componentinit.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class AppInitiatorTest {

    private final List<String> order = Collections.synchronizedList(new ArrayList<>());
    private final List<Thread> poolThreads = Collections.synchronizedList(new ArrayList<>());

    /**
     * Builds a task with the fields the initiator sorts and schedules by; delayMillis alone
     * decides whether it is delayed, so 0 means run at once and 1000 means a one-second delay.
     */
    private AbsTask task(String name, String group, int priority, boolean mainThread, long delayMillis) {
        AbsTask task = new AbsTask() {
            @Override
            public void start() {
                if (!isMainThread()) {
                    poolThreads.add(Thread.currentThread());
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException ignored) {
                    }
                }
                order.add(getName());
            }
        };
        // the fields UpInitHelper copies from ComponentPropertyCollections
        task.setName(name);
        task.setGroupName(group);
        task.setPriority(priority);
        task.setMainThread(mainThread);
        task.setDelayInit(delayMillis > 0);
        task.setDelayMillis(delayMillis);
        return task;
    }

    @Test
    public void runsByPriorityGroupsThenDelayed() {
        AppInitiator initiator = new AppInitiator();
        initiator.addTask(task("Umeng", "", -1, false, 1000));
        initiator.addTask(task("GB-main", "GB", 3050, true, 0));
        initiator.addTask(task("GC2-pool", "GC2", 1010, false, 0));
        initiator.addTask(task("GC2-main", "GC2", 1040, true, 0));
        initiator.addTask(task("Kit", "", 30, true, 0));
        initiator.addTask(task("Base", "", 10, true, 0));

        initiator.run();

        // ungrouped by priority, then GC2 (priority of its first task): its pool task runs off
        // the main thread and the group waits for it before GB starts
        assertEquals(List.of("Base", "Kit"), order.subList(0, 2));
        assertEquals(Set.of("GC2-main", "GC2-pool"), new HashSet<>(order.subList(2, 4)));
        assertEquals("GB-main", order.get(4));
        assertNotEquals(Looper.getMainLooper().getThread(), poolThreads.get(0));

        // At 999 ms of looper time the 1000 ms task must still be pending, leaving exactly five
        // entries; one more millisecond releases it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertEquals(5, order.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        // the delayed task runs in its own pool after its delay
        long deadline = System.currentTimeMillis() + 5000;
        // Polls with yield for up to 5 seconds instead of sleeping a fixed time, so the test ends
        // as soon as the sixth entry appears.
        while (order.size() < 6 && System.currentTimeMillis() < deadline) {
            Thread.yield();
        }
        assertEquals("Umeng", order.get(5));
    }
}
