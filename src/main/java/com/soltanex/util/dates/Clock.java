/*
 * Holds a replaceable current DateTime that callers read as the present instant and can move with
 * the setter.
 */
package com.soltanex.util.dates;

import org.joda.time.DateTime;

public class Clock {
    private DateTime currentDateTime;

    public Clock(DateTime currentDateTime) {
        this.currentDateTime = currentDateTime;
    }


    public DateTime getCurrentDateTime() {
        return currentDateTime;
    }

    public void setCurrentDateTime(DateTime currentDateTime) {
        this.currentDateTime = currentDateTime;
    }
}
