package com.soltanex.util.numbers;

import java.text.NumberFormat;
import java.util.Locale;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class NumberUtilsTest {

    @Test
    public void largeNumberFormatKeepsFiveDigitsWithKMB() {
        NumberFormat format = NumberUtils.createLargeNumberFormat(Locale.US);
        assertEquals("12.346 M", format.format(12345678.0));
        assertEquals("1234", format.format(1234.0));
        assertEquals("0.12346", format.format(0.123456));
        assertEquals("12.346 B", format.format(12345678901.0));
        assertEquals("-12.346 K", format.format(-12345.6));
    }
}
