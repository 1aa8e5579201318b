/*
 * The test checks that a runtime permission request made on a worker thread still gets its answer
 * when that answer comes before the thread starts waiting. The wrapped context blocks the
 * request's startActivity until the grant has been delivered through the launched activity. The
 * FutureTask carries the requestPermissions result back to the test thread.
 */
package com.zalteno.library.common.util.permissions;

import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RuntimePermissionUtilTest {

    /**
     * The user answers the permission dialog before the asking thread has begun to wait; the
     * answer still reaches that thread.
     */
    @Test
    public void answerBeforeTheWaitReachesTheAskingThread() throws Exception {
        BlockingQueue<Intent> started = new LinkedBlockingQueue<>();
        CountDownLatch answered = new CountDownLatch(1);
        Context context = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public void startActivity(Intent intent) {
                // Hands the launch intent to the test thread, then blocks until the answer has
                // been given.
                started.add(intent);
                try {
                    answered.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        };
        FutureTask<PermissionGrantResult> request = new FutureTask<>(
                () -> RuntimePermissionUtil.getInstance().requestPermissions(context, Manifest.permission.CAMERA));
        Thread asking = new Thread(request);
        // Daemon, so a request that never returns cannot keep the JVM running.
        asking.setDaemon(true);
        asking.start();

        Intent intent = started.poll(10, TimeUnit.SECONDS);
        ShadowActivity dialog = Robolectric.buildActivity(ShadowActivity.class, intent).setup().get();
        // The request code comes from the intent's sn extra (0 if absent), so the answer is
        // matched to the pending request.
        dialog.onRequestPermissionsResult(intent.getIntExtra("sn", 0), new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // Released only after the result has been delivered, so the answer lands before the asking
        // thread leaves startActivity.
        answered.countDown();

        assertTrue(request.get(10, TimeUnit.SECONDS).allGranted);
    }
}
