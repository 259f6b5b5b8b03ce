/*
 * Supplies the current date-time from DateUtils.utc(), wall-clock milliseconds and the JVM's
 * monotonic nanosecond timer through instance methods.
 */
package com.soltanex.util.dates;

import org.joda.time.DateTime;

public class Time {
    public DateTime getCurrentDateTime() {
        return DateUtils.utc();
    }

    public long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }

    public long nanoTime() {
        return System.nanoTime();
    }
}
