/*
 * Numeric helpers: averages and percentages that guard against zero, compounding of rates,
 * US-locale parsing and formatting, millisecond duration text and locale-aware NumberFormat
 * factories. The nested format shortens large values with K, M or B suffixes and picks a pattern
 * by magnitude.
 */
package com.soltanex.util.numbers;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.FieldPosition;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.List;
import java.util.Locale;

public class NumberUtils {

	private NumberUtils() {
	}

	public static double average(double sum, long size) {
		// An empty set averages to 0 instead of dividing by zero.
		return 0 == size ? 0d : sum / size;
	}

	public static double percent(double value, double total) {
		// A zero total gives NaN; percent(5, 20) gives 25.
		return 0d == total ? Double.NaN : 100d * value / total;
	}

	/**
	 * NaN becomes the text null, and infinities become plus or minus 1e100 so that they stay
	 * numeric.
	 */
	public static String wrapDoubleForDB(double value) {
		if (Double.isNaN(value)) return "null";
		if (value == Double.NEGATIVE_INFINITY) return "-1e100";
		if (value == Double.POSITIVE_INFINITY) return "1e100";
		return Double.toString(value);
	}

	/**
	 * Compounds per-period rates: [0.1, 0.2] gives 1.1 × 1.2 − 1 = 0.32, and an empty list gives
	 * 0.
	 */
	public static double getCumulatedRate(List<Double> rates) {
		double result = 1d;
		for (Double rate : rates) {
			result *= 1d + rate;
		}
		return result - 1d;
	}

	public static double parseDouble(String str) throws NumberParseException {
		try {
			return parseNumber(str).doubleValue();
		} catch (ParseException e) {
			throw new NumberParseException(e);
		}
	}

	public static long parseLong(String str) throws NumberParseException {
		try {
			// longValue truncates any fraction, e.g. "2.9" yields 2.
			return parseNumber(str).longValue();
		} catch (ParseException e) {
			throw new NumberParseException(e);
		}
	}

	public static int parseInt(String str) throws NumberParseException {
		try {
			// Values outside the int range are narrowed as Number.intValue does.
			return parseNumber(str).intValue();
		} catch (ParseException e) {
			throw new NumberParseException(e);
		}
	}

	private static Number parseNumber(String str) throws ParseException {
		// US symbols make the comma a grouping mark, so "1,234.5" gives 1234.5. Parsing stops at
		// the first character it cannot use ("12abc" gives 12), and a ParseException comes only
		// when nothing at the start can be parsed.
		return NumberFormat.getInstance(Locale.US).parse(str);
	}

	public static String format(double value, int decimalCount) {
		// E.g. format(3.14159, 2) gives "3.14", with a decimal point whatever the default locale.
		return String.format(Locale.US, "%." + decimalCount + "f", value);
	}

	public static String formatDuration(long d) {
		// Takes milliseconds: 999 prints "999ms", 3_725_004 prints "1h 2min 5.004s" and 65_000
		// prints "1min 5.000s".
		if (d < 1_000) {
			return String.format("%dms", d);
		}
		// drop zero hour and minute parts, but not the trailing zero of e.g. "10h" or "10min"
		return String.format("%dh %dmin %d.%03ds", d / 3_600_000, (d % 3_600_000) / 60_000, (d % 60_000) / 1_000, (d % 1_000))
				.replaceAll("\\b0h ", "").replaceAll("\\b0min ", "");
	}

	public static NumberFormat createIntegerFormat(Locale locale) {
		return NumberFormat.getIntegerInstance(locale);
	}

	public static NumberFormat createMoneyFormat(Locale locale, int minDigits) {
		NumberFormat format = NumberFormat.getNumberInstance(locale);
		// Only the minimum is set, so the number instance's default maximum still caps the
		// fraction digits; minDigits 2 shows 5 as "5.00" in Locale.US.
		format.setMinimumFractionDigits(minDigits);
		return format;
	}

	public static NumberFormat createMoneyFormat(Locale locale, int minDigits, int maxDigits) {
		NumberFormat format = NumberFormat.getNumberInstance(locale);
		format.setMinimumFractionDigits(minDigits);
		format.setMaximumFractionDigits(maxDigits);
		return format;
	}

	public static NumberFormat createLargeNumberFormat(Locale locale) {
		return new FixedTotalDigitDecimalFormat(locale);
	}

	/**
	 * Keeps integer parts to at most four digits by scaling: from 1e4 it shows thousands, from 1e7
	 * millions and from 1e10 billions. E.g. 12_345 becomes 12.345 K, and 1_234_567 becomes
	 * 1234.567 and prints as "1234.6 K".
	 */
	public static class FixedTotalDigitDecimalFormat extends DecimalFormat {

		private static final long serialVersionUID = 1L;

		/**
		 * Each pattern trades one fraction digit for one integer digit, so values of 1 and above
		 * show at most five significant digits; '#' fraction digits drop trailing zeros.
		 */
		private final DecimalFormat zeroDigit;
		private final DecimalFormat oneDigit;
		private final DecimalFormat twoDigit;
		private final DecimalFormat threeDigit;
		private final DecimalFormat fourDigit;

		public FixedTotalDigitDecimalFormat(Locale locale) {
			this.zeroDigit = new DecimalFormat("0.#####", DecimalFormatSymbols.getInstance(locale));
			this.oneDigit = new DecimalFormat("0.####", DecimalFormatSymbols.getInstance(locale));
			this.twoDigit = new DecimalFormat("#0.###", DecimalFormatSymbols.getInstance(locale));
			this.threeDigit = new DecimalFormat("##0.##", DecimalFormatSymbols.getInstance(locale));
			this.fourDigit = new DecimalFormat("###0.#", DecimalFormatSymbols.getInstance(locale));
			// not the default HALF_EVEN: keeps format(double) off DecimalFormat's fast path, which skips the override below
			setRoundingMode(RoundingMode.HALF_UP);
		}

		@Override
		public StringBuffer format(double number, StringBuffer toAppendTo, FieldPosition pos) {
			// The range is chosen on the absolute value, so negatives scale like positives and
			// keep their sign.
			double absValue = Math.abs(number);
			if (absValue >= 1e10) return formatNumber(number / 1e9, toAppendTo, pos).append(" B");
			if (absValue >= 1e7) return formatNumber(number / 1e6, toAppendTo, pos).append(" M");
			if (absValue >= 1e4) return formatNumber(number / 1e3, toAppendTo, pos).append(" K");
			return formatNumber(number, toAppendTo, pos);
		}

		private StringBuffer formatNumber(double number, StringBuffer toAppendTo, FieldPosition pos) {
			double absValue = Math.abs(number);
			if (absValue >= 1e3) return this.fourDigit.format(number, toAppendTo, pos);
			if (absValue >= 1e2) return this.threeDigit.format(number, toAppendTo, pos);
			if (absValue >= 1e1) return this.twoDigit.format(number, toAppendTo, pos);
			if (absValue >= 1e0) return this.oneDigit.format(number, toAppendTo, pos);
			return this.zeroDigit.format(number, toAppendTo, pos);
		}
	}
}
