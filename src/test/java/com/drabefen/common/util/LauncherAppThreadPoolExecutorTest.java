/*
 * Checks that the singleton LauncherAppThreadPoolExecutor holds back a task that depends on init
 * until the init task finishes. The init task blocks on a latch, so the dependent task must stay
 * idle for 200 ms, then run within 5 seconds of release and see initDone already set. The flags
 * are atomic because pool threads write them and the test thread reads them.
 */
package com.drabefen.common.util;

import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start-up pool runs a dependent task only once the init task (initJni) has finished. */
@RunWith(RobolectricTestRunner.class)
public class LauncherAppThreadPoolExecutorTest {

    @Test
    public void dependentTaskWaitsForInitTask() throws Exception {
        LauncherAppThreadPoolExecutor pool = LauncherAppThreadPoolExecutor.getInstance();
        CountDownLatch release = new CountDownLatch(1);
        AtomicBoolean initDone = new AtomicBoolean();
        AtomicBoolean sawInitDone = new AtomicBoolean();
        CountDownLatch dependentRan = new CountDownLatch(1);
        // The init task blocks until release, so it is still running when the dependent task is
        // added.
        pool.addInitTask(new FutureTask<Void>(() -> {
            release.await();
            initDone.set(true);
            return null;
        }));
        pool.addTaskByDependInit(() -> {
            // This records whether init had finished at the moment the dependent task ran.
            sawInitDone.set(initDone.get());
            dependentRan.countDown();
        });
        // This shows only that the task stayed held back for 200 ms while init was blocked.
        assertTrue(!dependentRan.await(200, TimeUnit.MILLISECONDS));
        release.countDown();
        assertTrue(dependentRan.await(5, TimeUnit.SECONDS));
        // A true value means the dependent task ran after initDone was set, not merely after the
        // latch opened.
        assertTrue(sawInitDone.get());
        assertTrue(pool.isInitTaskFinished());
    }
}
