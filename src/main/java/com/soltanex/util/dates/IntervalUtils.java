/*
 * Splits, merges, subtracts, sorts and intersects Joda intervals by their start and end
 * milliseconds, treating each interval as half-open. Merging joins only neighbours in list order,
 * so a list should be sorted by start first if all its overlaps are to be merged. Intersection and
 * subtraction treat touching intervals as disjoint, while merging joins them.
 */
package com.soltanex.util.dates;

import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import org.joda.time.Chronology;
import org.joda.time.DateTime;
import org.joda.time.Interval;

public class IntervalUtils {

    private IntervalUtils(){
        //non instanciable
    }

    /**
     * Each cut falls on the first of January after the current piece's start and keeps that
     * start's time of day and zone, so a 10:00 start gives cuts at 10:00, not at midnight. The
     * last piece is clipped to the interval end, and an empty interval gives an empty list. A span
     * from mid-year Y to mid-year Y+2 gives three pieces: the rest of Y, all of Y+1 and the start
     * of Y+2.
     */
    public static List<Interval> splitByYear(Interval interval) {
        final List<Interval> intervals = Lists.newArrayList();
        final DateTime startTime = interval.getStart();
        final DateTime endTime = interval.getEnd();
        DateTime time = startTime;
        while (time.isBefore(endTime)) {
            DateTime periodStartDate = time;
            DateTime periodEndDate = time.withDayOfMonth(1).withMonthOfYear(1).plusYears(1);
            if (periodEndDate.isAfter(endTime)) {
                periodEndDate = endTime;
            }
            intervals.add(new Interval(periodStartDate, periodEndDate));

            time = time.withDayOfMonth(1).withMonthOfYear(1).plusYears(1);
        }

        return intervals;
    }

    public static Interval mergeInterval(Interval i1, Interval i2) {
        // Touching counts as overlap, so [0,10) and [10,20) merge to [0,20). The result uses i1's
        // chronology; null means the two intervals are apart.
        if (i1.getEndMillis() >= i2.getStartMillis() && i2.getEndMillis() >= i1.getStartMillis()) {
            long start = Math.min(i1.getStartMillis(), i2.getStartMillis());
            long end = Math.max(i1.getEndMillis(), i2.getEndMillis());
            return new Interval(start, end, i1.getChronology());
        }
        return null;
    }

    public static List<Interval> mergeIntervals(List<Interval> intervals) {
        Iterator<Interval> iterator = intervals.iterator();
        // An empty input is returned as the same list; any other input gives a new list.
        if (!iterator.hasNext()) return intervals;//no merge possible

        List<Interval> result = Lists.newArrayList();

        Interval previous = iterator.next();
        // [0,5), [3,8), [10,12) gives [0,8), [10,12). The unsorted order [10,12), [0,5), [3,8)
        // gives [10,12), [0,8).
        while (iterator.hasNext()) {
            Interval current = iterator.next();
            Interval merged = mergeInterval(previous, current);
            if(null != merged){
                previous = merged;
            }else{
                result.add(previous);
                previous = current;
            }
        }
        result.add(previous);


        return result;
    }

    public static List<Interval> subtractInterval(List<Interval> originalIntervals, Interval intervalToSubstract){
        List<Interval> resultingIntervals = Lists.newArrayList();
        for(Interval interval : originalIntervals){
            Chronology chronology = interval.getChronology();
            long currentStart = interval.getStartMillis();
            long substractedStart = intervalToSubstract.getStartMillis();
            long currentEnd = interval.getEndMillis();
            long substractedEnd = intervalToSubstract.getEndMillis();
            // Touching ends count as no overlap, so such an interval is kept whole.
            boolean noOverlap = substractedEnd <= currentStart || currentEnd <= substractedStart;
            boolean currentIntervalIncludedInSubtractedOne = substractedStart <= currentStart && substractedEnd >= currentEnd;
            boolean currentIntervalStartAfterSubstractedOne = substractedStart <= currentStart;
            boolean currentIntervalEndsBeforeSubstractedOne = substractedEnd >= currentEnd;

            if(noOverlap){
                resultingIntervals.add(interval);
            }else if(currentIntervalIncludedInSubtractedOne){
                //currentInterval is overlapped -> nothing to add
            }else if(currentIntervalStartAfterSubstractedOne){//current interval is at the end
                // For example, [0,10) minus [-5,4) keeps [4,10).
                resultingIntervals.add(new Interval(substractedEnd, currentEnd, chronology));
            }else if(currentIntervalEndsBeforeSubstractedOne){//current interval is at the start
                resultingIntervals.add(new Interval(currentStart, substractedStart, chronology));
            }else{
                // The subtracted interval lies strictly inside this one, so [0,10) minus [3,5)
                // gives [0,3) and [5,10).
                resultingIntervals.add(new Interval(currentStart, substractedStart, chronology));
                resultingIntervals.add(new Interval(substractedEnd, currentEnd, chronology));
            }
        }
        return resultingIntervals;
    }

    public static void sortIntervalsByStartTime(List<Interval> intervals){
        // Sorts in place. Collections.sort is stable, so intervals with equal starts keep their
        // relative order.
        Collections.sort(intervals, new Comparator<Interval>() {
            @Override
            public int compare(Interval o1, Interval o2) {
                return Long.valueOf(o1.getStartMillis()).compareTo(Long.valueOf(o2.getStartMillis()));
            }
        });
    }

    /**
     * Edits the list in place through set and remove, so it must be modifiable. Entries that do
     * not overlap toKeep are removed.
     */
    public static void intersectIntervals(List<Interval> list, Interval toKeep) {
        ListIterator<Interval> iterator = list.listIterator();
        while (iterator.hasNext()){
            Interval current = iterator.next();
            Interval intersect = intersectIntervals(current, toKeep);
            if(null != intersect){
                iterator.set(intersect);
            }else{
                iterator.remove();
            }
        }
    }

    public static Interval intersectIntervals(Interval interval1, Interval interval2){
        long start1 = interval1.getStartMillis();
        long end1 = interval1.getEndMillis();
        long start2 = interval2.getStartMillis();
        long end2 = interval2.getEndMillis();
        long newStart = Math.max(start1, start2);
        long newEnd = Math.min(end1, end2);
        
        // Touching or disjoint intervals give null, so a zero-length intersection is never
        // returned. For example, [0,10) and [5,20) give [5,10), while [0,10) and [10,20) give
        // null.
        if(newStart >= newEnd){//no overlap
            return null;
        }else{
            return new Interval(newStart, newEnd, interval1.getChronology());
        }
    }
}
