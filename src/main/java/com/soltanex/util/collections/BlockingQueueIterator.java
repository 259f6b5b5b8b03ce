/*
 * Turns a blocking queue into an iterator that waits for each element and ends when the private
 * sentinel put by stop() is taken, or when the thread is interrupted.
 */
package com.soltanex.util.collections;

import com.google.common.collect.AbstractIterator;

import java.util.concurrent.BlockingQueue;

public class BlockingQueueIterator<T> extends AbstractIterator<T> {
    private final Object endOfData = new Object();
    private final BlockingQueue<T> queue;

    public BlockingQueueIterator(BlockingQueue<T> queue) {
        this.queue = queue;
    }

    @Override
    protected T computeNext() {
        try {
            T value = queue.take();
            // Identity comparison against a private object means no real element can end the
            // iteration.
            return endOfData == value ? endOfData() : value;
        } catch (InterruptedException e) {
            // Restores the interrupt flag so callers can still see it.
            Thread.currentThread().interrupt();
            return endOfData();
        }
    }

    public void stop() {
        queue.add((T) endOfData);
    }
}
