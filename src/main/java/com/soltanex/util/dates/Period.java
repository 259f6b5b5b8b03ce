/*
 * Decides whether two Joda date-times fall in the same reporting period, either by exact instant
 * or by one calendar field plus the year.
 */
package com.soltanex.util.dates;

import org.apache.commons.lang.WordUtils;
import org.joda.time.DateTime;
import org.joda.time.DateTimeFieldType;

public enum Period {
    TRADE(null), DAILY(DateTimeFieldType.dayOfYear()), MONTHLY(DateTimeFieldType.monthOfYear()), YEARLY(DateTimeFieldType.year());
    private final DateTimeFieldType dateField;

    Period(DateTimeFieldType dateField) {
        this.dateField = dateField;
    }

    /**
     * Checks whether two date times are in the same period
     */
    public boolean inSamePeriod(DateTime previous, DateTime next) {
        if (null == dateField) {
            return previous.isEqual(next);
        }
        // The year check keeps, say, day-of-year 5 in 2020 and day-of-year 5 in 2021 apart.
        return previous.get(dateField) == next.get(dateField) && previous.getYear() == next.getYear();
    }

    @Override
    public String toString() {
        // Displays, for example, DAILY as "Daily".
        return WordUtils.capitalizeFully(name());
    }
}
