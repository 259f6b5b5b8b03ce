/*
 * Parses and prints dates with fixed-pattern Joda formatters, each bound to UTC and to an English
 * or French locale, plus a lookup from month abbreviations to numbers. Each helper uses a single
 * pattern. Parsed values carry the UTC zone, and printed values are first converted to UTC
 * whatever the input's zone. Joda formatters are immutable, so all callers share the same static
 * instances.
 */
package com.soltanex.util.dates;

import com.google.common.collect.ImmutableMap;

import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Interval;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class DateFormats {
    private DateFormats(){
        //non instanciable
    }
    // \d{1,2}-MAR-\d{4}
    private static final DateTimeFormatter REUTERS = DateTimeFormat.forPattern("dd-MMM-yyyy")
            .withLocale(Locale.US).withZone(DateTimeZone.UTC);

    /**
     * Same day-month-year layout as REUTERS with a millisecond time. With the US locale, MMM reads
     * and writes English month abbreviations.
     */
    private static final DateTimeFormatter REUTERS_TIME = DateTimeFormat.forPattern("dd-MMM-yyyy HH:mm:ss.SSS")
            .withLocale(Locale.US).withZone(DateTimeZone.UTC);

    private static final DateTimeFormatter US_GUI = DateTimeFormat.forPattern("dd MMM yyyy")
            .withLocale(Locale.US).withZone(DateTimeZone.UTC);
    private static final DateTimeFormatter US_GUI_TIME = DateTimeFormat.forPattern("dd MMM yyyy HH:mm:ss.SSS")
            .withLocale(Locale.US).withZone(DateTimeZone.UTC);

    // \d{4}/\d{2}/\d{2}
    private static final DateTimeFormatter SORTABLE = DateTimeFormat.forPattern("yyyy/MM/dd")
            .withLocale(Locale.US).withZone(DateTimeZone.UTC);
    private static final DateTimeFormatter SORTABLE_TIME = DateTimeFormat.forPattern("yyyy/MM/dd HH:mm:ss.SSS")
            .withLocale(Locale.US).withZone(DateTimeZone.UTC);
    /**
     * Uses only dashes, with no slashes, spaces or colons, so the text can appear in a file name.
     * Its fixed-width fields make such names sort in time order.
     */
    private static final DateTimeFormatter SORTABLE_TIME_FILENAME = DateTimeFormat.forPattern("yyyy-MM-dd-HH-mm-ss-SSS")
            .withLocale(Locale.US).withZone(DateTimeZone.UTC);

    // \d{2}/\d{2}/\d{4}
    private static final DateTimeFormatter FR = DateTimeFormat.forPattern("dd/MM/yyyy")
            .withLocale(Locale.FRENCH).withZone(DateTimeZone.UTC);

    // \d{2}_\d{2}_\d{4}
    private static final DateTimeFormatter FR_UNDERSCORE = DateTimeFormat.forPattern("dd_MM_yyyy")
            .withLocale(Locale.FRENCH).withZone(DateTimeZone.UTC);

    // \d{2}/\d{2}/\d{2}
    private static final DateTimeFormatter FR_SHORT = DateTimeFormat.forPattern("dd/MM/yy")
            .withLocale(Locale.FRENCH).withZone(DateTimeZone.UTC);

    /**
     * Maps upper-case three-letter English month abbreviations to month numbers 1 to 12. The
     * builder's insertion order keeps iteration in calendar order.
     */
    public static final ImmutableMap<String, Integer> MONTHS = ImmutableMap.<String, Integer>builder()
            .put("JAN", 1)
            .put("FEB", 2)
            .put("MAR", 3)
            .put("APR", 4)
            .put("MAY", 5)
            .put("JUN", 6)
            .put("JUL", 7)
            .put("AUG", 8)
            .put("SEP", 9)
            .put("OCT", 10)
            .put("NOV", 11)
            .put("DEC", 12)
            .build();

    /**
     * The result is midnight UTC of the parsed day. Text that does not match the pattern makes
     * Joda throw IllegalArgumentException.
     */
    public static DateTime parseFrenchDate(String date){
        return FR.parseDateTime(date);
    }

    public static DateTime parseFrenchUnderscoreDate(String date){
        return FR_UNDERSCORE.parseDateTime(date);
    }

    public static DateTime parseFrenchShortDate(String date){
        return FR_SHORT.parseDateTime(date);
    }

    public static DateTime parseSortableDateTime(String date){
        return SORTABLE_TIME.parseDateTime(date);
    }

    public static DateTime parseSortableDate(String date){
        return SORTABLE.parseDateTime(date);
    }

    public static DateTime parseReutersDate(String date){
        return REUTERS.parseDateTime(date);
    }

    public static DateTime parseReutersDateTime(String date) {
        return REUTERS_TIME.parseDateTime(date);
    }

    /**
     * Both ends are parsed as midnight UTC, and Joda rejects an end before the start.
     */
    public static Interval parseFrenchShortDates(String startDate, String endDate){
        return new Interval(parseFrenchShortDate(startDate), parseFrenchShortDate(endDate));
    }

    /** yyyy/MM/dd HH:mm:ss.SSS formatted date. Timezone is UTC. */
    public static String formatSortableDateTime(DateTime date){
        // The instant is printed in UTC, so 10:00 in a UTC+02:00 zone prints hour 08.
        return SORTABLE_TIME.print(date);
    }

    /** yyyy/MM/dd HH:mm:ss.SSS formatted date. Timezone is UTC. */
    public static String formatSortableDateTime(long millis){
        return SORTABLE_TIME.print(millis);
    }



    /** yyyy-MM-dd-HH-mm-ss-SSS formatted date. Timezone is UTC. */
    public static String formatSortableDateTimeForFilename(DateTime date){
        return SORTABLE_TIME_FILENAME.print(date);
    }

    /** yyyy/MM/dd formatted date. Timezone is UTC. */
    public static String formatSortableDate(DateTime date){
        return SORTABLE.print(date);
    }

    /** dd MMM yyyy formatted date. Timezone is UTC. */
    public static String formatUsGuiDate(DateTime date){
        return US_GUI.print(date);
    }

    /** dd MMM yyyy HH:mm:ss.SSS formatted date. Timezone is UTC. */
    public static String formatUsGuiDateTime(DateTime date){
        return US_GUI_TIME.print(date);
    }


    public static String formatFrenchDate(DateTime date){
        return FR.print(date);
    }

    public static String formatFrenchShortDate(DateTime date){
        return FR_SHORT.print(date);
    }

    /**
     * Prints half-open range notation, "[ start ; end [", matching the Interval's inclusive start
     * and exclusive end. Both ends are printed in UTC, not the interval's own zone.
     */
    public static String formatFrenchShortDateInterval(Interval interval){
        return "[ "+formatFrenchShortDate(interval.getStart())+" ; "+formatFrenchShortDate(interval.getEnd()) + " [";
    }
}
