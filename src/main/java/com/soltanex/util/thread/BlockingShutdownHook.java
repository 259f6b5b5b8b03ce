package com.soltanex.util.thread;

import java.util.concurrent.CountDownLatch;

/**
 * Defines a shutdown hook that can be used to release a thread waiting for
 * shutdown.
 *
 */
public class BlockingShutdownHook extends Thread {

    /** Latch released once the shutdown action has run. */
    private final CountDownLatch isStopped;

    /** The shutdown action. */
    private Runnable shutdownAction;

    /**
     * Instantiates a new blocking shutdown hook.
     */
    public BlockingShutdownHook() {
        super();

        isStopped = new CountDownLatch(1);
    }

    /**
     * Register a runnable task that will be executed on shutdown.
     * 
     * @param action
     *            the action
     */
    public void register(Runnable action) {
        this.shutdownAction = action;

        // Registering the same hook twice makes addShutdownHook throw IllegalArgumentException.
        Runtime.getRuntime().addShutdownHook(this);
    }

    /**
     * Wait for runtime shutdown.
     */
    public void waitShutdown() {
        try {
            // An interrupt ends the wait early, possibly before shutdown.
            isStopped.await();
        } catch (InterruptedException ignored) {
            // Nothing to do
        }
    }

    /**
     * {@inheritDoc}
     * 
     * @see java.lang.Thread#run()
     */
    @Override
    public void run() {
        if (null != shutdownAction) {
            shutdownAction.run();
        }

        // Waiters are released only after the shutdown action has returned.
        isStopped.countDown();
    }
}
