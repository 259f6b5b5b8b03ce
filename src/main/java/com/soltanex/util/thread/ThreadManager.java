package com.soltanex.util.thread;

/**
 * Thread utility class. Unit mocking facility.
 *
 */
public class ThreadManager {

    /**
     * Runs the given runnable in a new thread.
     * 
     * @param runnable
     *            the runnable code to run
     */
    public void startThread(Runnable runnable) {
        // These are instance methods so tests can substitute the threading behaviour.
        new Thread(runnable).start();
    }

    /**
     * Yields the current running thread.
     */
    public void yield() {
        Thread.yield();
    }

    /**
     * Sleeps the current thread for the given delay (ms).
     * 
     * @param duration
     *            the sleep duration in milliseconds
     * @throws InterruptedException
     *             if the thread is interrupted while sleeping
     */
    public void sleep(Long duration) throws InterruptedException {
        // A null duration throws NullPointerException when it is unboxed.
        Thread.sleep(duration.longValue());
    }
}
