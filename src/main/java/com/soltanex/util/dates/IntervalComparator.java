/*
 * Orders intervals by start instant and breaks ties by end instant. The comparator holds no state,
 * so the one instance from getInstance serves all callers.
 */
package com.soltanex.util.dates;

import java.util.Comparator;

import org.joda.time.Interval;

public class IntervalComparator implements Comparator<Interval> {
    private static final IntervalComparator INSTANCE = new IntervalComparator();

    public static IntervalComparator getInstance(){
        return INSTANCE;
    }

    @Override
    public int compare(Interval o1, Interval o2) {
        int compare = o1.getStart().compareTo(o2.getStart());
        if (compare == 0) {
            compare = o1.getEnd().compareTo(o2.getEnd());
        }
        return compare;
    }
}
