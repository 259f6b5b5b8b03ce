/*
 * Pins NumberUtils results on edge values: division by zero in average and percent, and the
 * strings written to a database for NaN and the infinities. It also covers the compounding of
 * rates, parsing with grouping commas, and the layouts of the duration and large-number formats.
 */
package com.soltanex.util.numbers;

import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

public class NumberUtilsTest {

    @Test
    public void averagesPercentsDatabaseValuesAndRates() {
        assertEquals(2.5, NumberUtils.average(10, 4), 0d);
        // A zero count gives 0 here, while percent gives NaN for a zero total.
        assertEquals(0d, NumberUtils.average(10, 0), 0d);
        assertEquals(25d, NumberUtils.percent(1, 4), 0d);
        assertEquals(Double.NaN, NumberUtils.percent(1, 0), 0d);
        assertEquals("null", NumberUtils.wrapDoubleForDB(Double.NaN));
        assertEquals("-1e100", NumberUtils.wrapDoubleForDB(Double.NEGATIVE_INFINITY));
        assertEquals("1e100", NumberUtils.wrapDoubleForDB(Double.POSITIVE_INFINITY));
        assertEquals("1.5", NumberUtils.wrapDoubleForDB(1.5));
        // Rates compound rather than add: (1 + 0.1) * (1 + 0.2) - 1 = 0.32, hence the small
        // tolerance.
        assertEquals(0.32, NumberUtils.getCumulatedRate(Arrays.asList(0.1, 0.2)), 1e-12);
    }

    @Test
    public void parseAndFormat() {
        // Grouping commas are accepted in the input, and text that is not a number throws
        // NumberParseException.
        assertEquals(1234.5, NumberUtils.parseDouble("1,234.5"), 0d);
        assertEquals(1234L, NumberUtils.parseLong("1,234"));
        assertEquals(-12, NumberUtils.parseInt("-12"));
        try {
            NumberUtils.parseDouble("abc");
            fail();
        } catch (NumberParseException expected) {
        }
        assertEquals("3.14", NumberUtils.format(3.14159, 2));
        // The integer format rounds 1234.6 up to 1,235.
        assertEquals("1,235", NumberUtils.createIntegerFormat(Locale.US).format(1234.6));
        assertEquals("1,234.50", NumberUtils.createMoneyFormat(Locale.US, 2).format(1234.5));
        // With the extra argument of 3, 1234.5678 keeps three fraction digits and is rounded to
        // 1,234.568.
        assertEquals("1,234.568", NumberUtils.createMoneyFormat(Locale.US, 2, 3).format(1234.5678));
    }

    @Test
    public void formatDurationDropsTheZeroParts() {
        assertEquals("999ms", NumberUtils.formatDuration(999));
        assertEquals("1.500s", NumberUtils.formatDuration(1500));
        // Zero parts are left out: 120010 ms is 2 minutes and 10 ms, shown without an hours part.
        // The seconds part keeps three decimals and is shown even when it is zero, as in 10min
        // 0.000s.
        assertEquals("2min 0.010s", NumberUtils.formatDuration(120010));
        assertEquals("10h 5.000s", NumberUtils.formatDuration(36005000));
        assertEquals("10min 0.000s", NumberUtils.formatDuration(600000));
    }

    @Test
    public void largeNumberFormatKeepsFiveDigitsWithKMB() {
        NumberFormat format = NumberUtils.createLargeNumberFormat(Locale.US);
        // Large values are scaled by K, M or B to five significant digits, so 12345678 becomes
        // 12.346 M. 1234 stays unscaled, 0.123456 keeps five significant digits as 0.12346, and a
        // minus sign stays in front of a scaled value.
        assertEquals("12.346 M", format.format(12345678.0));
        assertEquals("1234", format.format(1234.0));
        assertEquals("0.12346", format.format(0.123456));
        assertEquals("12.346 B", format.format(12345678901.0));
        assertEquals("-12.346 K", format.format(-12345.6));
    }
}
