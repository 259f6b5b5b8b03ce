package com.soltanex.util.suppliers;

import com.google.common.base.Preconditions;
import com.google.common.base.Supplier;

import java.util.concurrent.TimeUnit;

/**
 * Supplier caching the value of a delegate supplier for a given duration.
 * 
 */
public class ExpiringMemoizingSupplier<T> implements Supplier<T> {

    /** The supplier delegate. */
    private final Supplier<T> delegate;

    /** The cache duration in nano seconds. */
    private final long durationNanos;

    /** The value. */
    private T value;

    /** The moment of expiration in nano seconds. */
    private long expirationNanos;

    /** The initialized state of the supplier. */
    private boolean initialized;

    /**
     * Instantiates a new expiring memoizing supplier.
     * 
     * @param delegate
     *            the delegate
     * @param duration
     *            the duration
     * @param unit
     *            the unit
     */
    public ExpiringMemoizingSupplier(Supplier<T> delegate, long duration, TimeUnit unit) {
        this.delegate = Preconditions.checkNotNull(delegate);
        durationNanos = unit.toNanos(duration);
        // A zero or negative duration throws IllegalArgumentException. This check runs after the
        // conversion, which TimeUnit saturates at Long.MAX_VALUE instead of overflowing.
        Preconditions.checkArgument(duration > 0);
    }

    /**
     * Creates the expiring memoizing supplier.
     * 
     * @param <T>
     *            the generic type
     * @param delegate
     *            the delegate
     * @param duration
     *            the duration
     * @param unit
     *            the unit
     * @return the expiring memoizing supplier
     */
    public static <T> ExpiringMemoizingSupplier<T> expiring(Supplier<T> delegate, long duration, TimeUnit unit) {
        return new ExpiringMemoizingSupplier<T>(delegate, duration, unit);
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.google.common.base.Supplier#get()
     */
    @Override
    public synchronized T get() {
        // Memoize expiring supplier
        if (!initialized || System.nanoTime() - expirationNanos >= 0) {
            // The initialized flag is needed because any long, including 0, can be a valid
            // nanoTime value. The subtraction test stays correct across nanoTime wraparound.
            // Synchronization makes the delegate run once per expiry window across threads.
            value = delegate.get();
            initialized = true;
            // The value expires once System.nanoTime() - expirationNanos is no longer negative
            expirationNanos = System.nanoTime() + durationNanos;
        }
        return value;
    }

    /**
     * Resets the cache to expire the value.
     */
    public synchronized void reset() {
        // The old value is kept but is replaced on the next get().
        initialized = false;
    }
}
