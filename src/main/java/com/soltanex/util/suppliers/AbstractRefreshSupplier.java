package com.soltanex.util.suppliers;

import com.soltanex.util.dates.Time;
import com.google.common.base.Supplier;

/**
 * Supplier invoking the {@linkplain #create()} method in order to generate a new value.
 * Each time this value is requested, the creation method is not invoked if the last value is
 * still under a given delay.
 *
 */
public abstract class AbstractRefreshSupplier<T> implements Supplier<T> {
    /**
     * The minimum duration before new value creation request in milliseconds.
     */
    private final long minimumTimeBetweenRefresh;

    /**
     * General time provider.
     */
    private final Time time;

    /**
     * The last created value.
     */
    private T lastValue;

    /**
     * The time of the last value creation.
     */
    private long lastUpdateTime;

    /**
     * Flag indicating it is the first access to the supplier.
     */
    private boolean firstAccess;

    /**
     * Constructor.
     * 
     * @param delay The delay before a new value creation.
     * @param time The time provider.
     */
    public AbstractRefreshSupplier(long delay, Time time) {
        minimumTimeBetweenRefresh = delay;
        this.time = time;
        firstAccess = true;
    }

    /**
     * Value creation method that will be invoked each {@code delay} milliseconds when the value is requested.
     * 
     * @return <T> The newly created object.
     */
    public abstract T create();

    /**
     * {@inheritDoc}
     */
    @Override
    public T get() {
        // The flag guarantees that the first call always creates a value, whatever the delay and
        // the clock return.
        if (firstAccess || isRefreshDelayExpired()) {
            lastValue = create();
            firstAccess = false;
            // The time is read after create() returns, so the delay is measured from the end of
            // creation.
            lastUpdateTime = time.getCurrentTimeMillis();
        }

        return lastValue;
    }

    private boolean isRefreshDelayExpired() {
        // The value counts as stale once the full delay has passed. With an update at 1000 ms and
        // a 500 ms delay, a refresh happens at 1500 ms or later.
        return lastUpdateTime + minimumTimeBetweenRefresh <= time.getCurrentTimeMillis();
    }
}
