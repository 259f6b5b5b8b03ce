/*
 * Builds UTC DateTimes and Intervals from fields or milliseconds, tests instants against inclusive
 * ranges and weekends, and wraps those tests as Guava predicates over Dated values. The constants
 * bound the standard data period.
 */
package com.soltanex.util.dates;

import com.google.common.base.Predicate;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;
import org.joda.time.DateTimeZone;
import org.joda.time.Interval;
import org.joda.time.LocalTime;

public class DateUtils {
    public static final Interval STANDARD_DATA_INTERVAL = toInterval(1996, 1, 1, 2013, 1, 1);
    public static final DateTime STANDARD_DATA_START_DATE = utc(1996, 1, 1);
    /**
     * Last millisecond of the day on which STANDARD_DATA_INTERVAL ends. The interval excludes that
     * day, but isBetween with this end includes all of it.
     */
    public static final DateTime STANDARD_DATA_END_DATE = utc(2013, 1, 2).minusMillis(1);
    /**
     * Epoch plus Long.MAX_VALUE milliseconds, the largest instant a long can hold.
     */
    public static final DateTime INFINITE_FUTURE = utc(0L).plus(Long.MAX_VALUE);

    private DateUtils(){
        //non instanciable
    }

    public static DateTime utc(){
        return new DateTime(DateTimeZone.UTC);
    }

    public static DateTime utc(long millis){
        return new DateTime(millis, DateTimeZone.UTC);
    }

    public static DateTime utc(int year, int month, int day, int tick){
        // tick is in milliseconds after midnight UTC, so 1500 gives 00:00:01.500; values past one
        // day roll into later days.
        return new DateTime(year, month, day, 0, 0, 0, 0, DateTimeZone.UTC).plusMillis(tick);
    }

    public static DateTime utc(int year, int month, int day){
        return new DateTime(year, month, day, 0, 0, 0, 0, DateTimeZone.UTC);
    }

    public static DateTime utc(int year, int month, int day, int hour, int minutes, int second, int millis) {
        return new DateTime(year, month, day, hour, minutes, second, millis, DateTimeZone.UTC);
    }
    public static Interval toInterval(int year, int month, int day, int year2, int month2, int day2) {
        return new Interval(utc(year, month, day), utc(year2, month2, day2));
    }

    /**
     * Both bounds are inclusive. Comparing milliseconds makes the zones of the three values
     * irrelevant.
     */
    public static boolean isBetween(DateTime date, DateTime startDate, DateTime endDate) {
        final long millis = date.getMillis();
        return millis >= startDate.getMillis() && millis <= endDate.getMillis();
    }

    public static boolean isBetween(Dated dated, DateTime startDate, DateTime endDate) {
        return isBetween(dated.getDate(), startDate, endDate);
    }

    /**
     * The weekday is read in the date's own zone, so one instant can be a weekend day in one zone
     * and a weekday in another.
     */
    public static boolean isWeekEnd(DateTime date) {
        int dayOfWeek = date.dayOfWeek().get();
        return DateTimeConstants.SATURDAY == dayOfWeek || DateTimeConstants.SUNDAY == dayOfWeek;
    }

    public static Predicate<Dated> between(final DateTime startDate, final DateTime endDate) {
    	return new Predicate<Dated>() {
    		@Override
    		public boolean apply(Dated dated) {
    			return isBetween(dated, startDate, endDate);
    		}
    	};
    }
    
    public static Predicate<Dated> after(final DateTime date) {
    	return new Predicate<Dated>() {
			@Override
			public boolean apply(Dated dated) {
				// Strictly after: a date equal to the bound is excluded, unlike between, which
				// includes both ends.
				return dated.getDate().isAfter(date.getMillis());
			}
		};
    }

    /**
     * Takes the calendar day of day as seen in timeZone, sets the wall-clock time there, then
     * converts back to UTC. For example, 09:00 in a UTC+01:00 zone gives 08:00 UTC on that local
     * day.
     */
    public static DateTime withLocalHour(DateTime day, LocalTime localTime, DateTimeZone timeZone) {
        return day.withZone(timeZone)
                .withTime(localTime.getHourOfDay(), localTime.getMinuteOfHour(), localTime.getSecondOfMinute(), localTime.getMillisOfSecond())
                .withZone(DateTimeZone.UTC);
    }
}
