/*
 * Checks the date helpers against one fixed UTC instant that carries milliseconds. The tests cover
 * formatting and parsing in several layouts, date builders and predicates, week-ends, local hours
 * across daylight saving, interval arithmetic, grouping by period, named time zones and clocks.
 * Every instant is built with utc, whose zone is asserted to be UTC, so the expected strings do
 * not depend on the machine's default zone.
 */
package com.soltanex.util.dates;

import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Interval;
import org.joda.time.LocalTime;
import org.junit.Test;

import static com.soltanex.util.dates.DateUtils.utc;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class DatesTest {
    /**
     * Every field differs, down to 6 ms, so a format that drops or swaps a field fails.
     */
    private static final DateTime DATE = utc(2010, 3, 5, 13, 4, 5, 6);

    /**
     * Builds an interval between two days of the same month at midnight UTC. As a Joda interval,
     * it excludes its end.
     */
    private static Interval interval(int startDay, int endDay) {
        return new Interval(utc(2010, 1, startDay), utc(2010, 1, endDay));
    }

    @Test
    public void dateFormatsParseAndPrint() {
        assertEquals("2010/03/05 13:04:05.006", DateFormats.formatSortableDateTime(DATE));
        // The millisecond overload must print exactly what the DateTime overload prints.
        assertEquals("2010/03/05 13:04:05.006", DateFormats.formatSortableDateTime(DATE.getMillis()));
        assertEquals("2010-03-05-13-04-05-006", DateFormats.formatSortableDateTimeForFilename(DATE));
        assertEquals("2010/03/05", DateFormats.formatSortableDate(DATE));
        assertEquals("05 Mar 2010", DateFormats.formatUsGuiDate(DATE));
        assertEquals("05 Mar 2010 13:04:05.006", DateFormats.formatUsGuiDateTime(DATE));
        assertEquals("05/03/2010", DateFormats.formatFrenchDate(DATE));
        // Short French dates use two-digit years, and the interval prints as half-open, closing
        // with "[".
        assertEquals("[ 05/03/10 ; 07/03/10 [", DateFormats.formatFrenchShortDateInterval(DateFormats.parseFrenchShortDates("05/03/10", "07/03/10")));
        assertEquals(DATE, DateFormats.parseSortableDateTime("2010/03/05 13:04:05.006"));
        // The month is parsed in capitals here and in mixed case in the loop below.
        assertEquals(DATE, DateFormats.parseReutersDateTime("05-MAR-2010 13:04:05.006"));
        DateTime day = utc(2010, 3, 5);
        for (DateTime parsed : Arrays.asList(DateFormats.parseReutersDate("05-Mar-2010"), DateFormats.parseSortableDate("2010/03/05"),
                DateFormats.parseFrenchDate("05/03/2010"), DateFormats.parseFrenchUnderscoreDate("05_03_2010"))) {
            assertEquals(day, parsed);
        }
        // MONTHS maps upper-case abbreviations to month numbers starting at 1.
        assertEquals(3, (int) DateFormats.MONTHS.get("MAR"));
    }

    @Test
    public void dateUtilsBuildersPredicatesWeekEndsAndLocalHour() {
        // The four-argument utc takes its fourth value as milliseconds, not hours.
        assertEquals(utc(2010, 3, 5).plusMillis(7), utc(2010, 3, 5, 7));
        assertEquals(DATE, utc(DATE.getMillis()));
        assertEquals(DateTimeZone.UTC, utc().getZone());
        assertEquals(utc(2013, 1, 1), DateUtils.STANDARD_DATA_INTERVAL.getEnd());
        assertTrue(DateUtils.INFINITE_FUTURE.isAfter(utc(3000, 1, 1)));

        Dated dated = new Dated.SimpleDated(DATE);
        // between includes its end: the dated value equals the upper bound.
        assertTrue(DateUtils.between(utc(2010, 3, 5), DATE).apply(dated));
        // isBetween includes its start.
        assertTrue(DateUtils.isBetween(DATE, DATE, utc(2011, 1, 1)));
        assertFalse(DateUtils.between(utc(2010, 3, 6), utc(2011, 1, 1)).apply(dated));
        assertTrue(DateUtils.after(utc(2010, 3, 5)).apply(dated));
        // after is strict: a date equal to the bound is not after it.
        assertFalse(DateUtils.after(DATE).apply(dated));
        assertEquals(DATE, Dated.TO_DATE.apply(dated));

        // A Friday, followed below by the Saturday and Sunday after it.
        assertFalse(DateUtils.isWeekEnd(utc(2010, 3, 5)));
        assertTrue(DateUtils.isWeekEnd(utc(2010, 3, 6)));
        assertTrue(DateUtils.isWeekEnd(utc(2010, 3, 7)));

        // 9:30 in Paris is 8:30 UTC in winter, 7:30 UTC in summer
        DateTimeZone paris = DateTimeZone.forID("Europe/Paris");
        // withLocalHour keeps the given day and sets the wall-clock time in the given zone, so the
        // UTC result moves with daylight saving.
        assertEquals(utc(2010, 1, 4, 8, 30, 0, 0), DateUtils.withLocalHour(utc(2010, 1, 4), new LocalTime(9, 30), paris));
        assertEquals(utc(2010, 7, 5, 7, 30, 0, 0), DateUtils.withLocalHour(utc(2010, 7, 5), new LocalTime(9, 30), paris));
    }

    @Test
    public void intervalsSplitMergeSubtractIntersectSortAndCompare() {
        // The interval is cut at each new year: the first and last pieces are partial years, and
        // the middle one is a whole year.
        List<Interval> years = IntervalUtils.splitByYear(new Interval(utc(2010, 6, 1), utc(2012, 2, 1)));
        assertEquals(Arrays.asList(new Interval(utc(2010, 6, 1), utc(2011, 1, 1)), new Interval(utc(2011, 1, 1), utc(2012, 1, 1)),
                new Interval(utc(2012, 1, 1), utc(2012, 2, 1))), years);

        // Intervals that touch are merged into one.
        assertEquals(interval(1, 5), IntervalUtils.mergeInterval(interval(1, 3), interval(3, 5)));
        // A gap between the intervals gives null.
        assertNull(IntervalUtils.mergeInterval(interval(1, 2), interval(3, 5)));
        // 1-3 and 2-5 overlap, and 6-7 and 7-8 touch, which leaves two merged intervals.
        assertEquals(Arrays.asList(interval(1, 5), interval(6, 8)),
                IntervalUtils.mergeIntervals(Arrays.asList(interval(1, 3), interval(2, 5), interval(6, 7), interval(7, 8))));

        // Subtracting 5-10: 1-3 is untouched, 6-8 lies inside and goes, 8-12 becomes 10-12, 3-7
        // becomes 3-5, and 1-20 splits into 1-5 and 10-20. The input order is kept.
        assertEquals(Arrays.asList(interval(1, 3), interval(10, 12), interval(3, 5), interval(1, 5), interval(10, 20)),
                IntervalUtils.subtractInterval(Arrays.asList(interval(1, 3), interval(6, 8), interval(8, 12), interval(3, 7), interval(1, 20)), interval(5, 10)));

        List<Interval> kept = Lists.newArrayList(interval(1, 3), interval(4, 8), interval(6, 9));
        // The list is changed in place: 1-3 becomes 2-3, 4-8 becomes 4-6, and 6-9 only touches
        // 2-6, so it is dropped.
        IntervalUtils.intersectIntervals(kept, interval(2, 6));
        assertEquals(Arrays.asList(interval(2, 3), interval(4, 6)), kept);
        // Intervals that only touch have no intersection, so the result is null.
        assertNull(IntervalUtils.intersectIntervals(interval(1, 2), interval(2, 3)));

        List<Interval> sorted = Lists.newArrayList(interval(3, 5), interval(1, 4), interval(1, 2));
        // The comparator orders by start, then by end.
        Collections.sort(sorted, IntervalComparator.getInstance());
        assertEquals(Arrays.asList(interval(1, 2), interval(1, 4), interval(3, 5)), sorted);
        Collections.reverse(sorted);
        // After the reversal, sorting by start puts 3-5 last again.
        IntervalUtils.sortIntervalsByStartTime(sorted);
        assertEquals(interval(3, 5), sorted.get(2));

        // Converting to longs and back gives an equal interval.
        assertEquals(interval(1, 4), new IntervalAsLongs(interval(1, 4)).asInterval());
    }

    @Test
    public void samePeriodAndNamedTimeZones() {
        DateTime start = utc(2010, 3, 5, 10, 0, 0, 0);
        assertTrue(Period.TRADE.inSamePeriod(start, utc(2010, 3, 5, 10, 0, 0, 0)));
        // TRADE groups only the same instant, so values 1 ms apart are in different periods.
        assertFalse(Period.TRADE.inSamePeriod(start, start.plusMillis(1)));
        assertTrue(Period.DAILY.inSamePeriod(start, utc(2010, 3, 5, 23, 0, 0, 0)));
        // The same day of the month a year later is another period, so the whole date counts.
        assertFalse(Period.DAILY.inSamePeriod(start, utc(2011, 3, 5, 10, 0, 0, 0)));
        assertTrue(Period.MONTHLY.inSamePeriod(start, utc(2010, 3, 31)));
        // The same month in the next year is a different period.
        assertFalse(Period.MONTHLY.inSamePeriod(start, utc(2011, 3, 5)));
        assertTrue(Period.YEARLY.inSamePeriod(start, utc(2010, 12, 31)));
        assertFalse(Period.YEARLY.inSamePeriod(start, utc(2011, 1, 1)));
        // toString gives the name with only its first letter in capitals.
        assertEquals("Monthly", Period.MONTHLY.toString());

        // Every named zone must resolve to a DateTimeZone.
        for (TimeZones zone : TimeZones.values()) {
            assertNotNull(zone.name(), zone.getTimeZone());
        }
        assertEquals(DateTimeZone.forID("Asia/Seoul"), TimeZones.AS_SEOUL.getTimeZone());
    }

    @Test
    public void settableClockAndSystemTime() {
        // Clock starts at the given time and returns whatever was last set.
        Clock clock = new Clock(DATE);
        assertEquals(DATE, clock.getCurrentDateTime());
        clock.setCurrentDateTime(utc(2011, 1, 1));
        assertEquals(utc(2011, 1, 1), clock.getCurrentDateTime());

        Time time = new Time();
        long before = System.currentTimeMillis();
        long now = time.getCurrentTimeMillis();
        long nowFromDate = time.getCurrentDateTime().getMillis();
        // Each reading is taken after the one before it, so the values must never decrease.
        assertTrue(before <= now && now <= nowFromDate && nowFromDate <= System.currentTimeMillis());
        // The assert requires nanoTime to read the same clock as System.nanoTime, taken just
        // before it.
        assertTrue(time.nanoTime() <= System.nanoTime());
    }
}
