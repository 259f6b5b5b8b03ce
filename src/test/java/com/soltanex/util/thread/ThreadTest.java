/*
 * Checks BlockingShutdownHook: a thread calling waitShutdown blocks until the hook runs, and
 * running it executes the registered action exactly once. The hook is removed from the runtime
 * right after registering, so only the test's direct run call triggers it.
 */
package com.soltanex.util.thread;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ThreadTest {

    @Test
    public void shutdownHookRunsItsActionAndReleasesTheWaiters() throws Exception {
        final AtomicInteger actions = new AtomicInteger();
        final BlockingShutdownHook hook = new BlockingShutdownHook();
        hook.register(new Runnable() {
            @Override
            public void run() {
                actions.incrementAndGet();
            }
        });
        // Without this removal, JVM exit would run the hook a second time.
        Runtime.getRuntime().removeShutdownHook(hook);

        final CountDownLatch released = new CountDownLatch(1);
        ThreadManager threads = new ThreadManager();
        threads.startThread(new Runnable() {
            @Override
            public void run() {
                hook.waitShutdown();
                released.countDown();
            }
        });
        threads.sleep(50L);
        threads.yield();
        // After 50 ms the waiter must still be blocked.
        assertFalse(released.await(0, TimeUnit.MILLISECONDS));
        hook.run();
        // run releases the waiter; the five-second bound keeps a failure from hanging the build.
        assertTrue(released.await(5, TimeUnit.SECONDS));
        assertEquals(1, actions.get());
    }
}
