/*
 * Measures elapsed time from construction with System.nanoTime and prints either the time since
 * the previous split or the total since creation, as hours:minutes:seconds.milliseconds. Splits
 * and totals share one start reading, and only printSplitTime moves the split mark.
 */
package com.soltanex.util.misc;

import java.io.PrintStream;

import org.apache.commons.lang.time.DurationFormatUtils;

public class Chrono {

	private final long startTime = System.nanoTime();
	/**
	 * Starts at startTime, so the first split equals the total so far.
	 */
	private long lastSplitTime = this.startTime;

	public void printSplitTime() {
		printSplitTime("");
	}

	public void printSplitTime(String message) {
		long time = System.nanoTime();
		printDuration(message, time, this.lastSplitTime);
		this.lastSplitTime = time;
	}

	public void printTotalTime() {
		printTotalTime("");
	}

	public void printTotalTime(String message) {
		printDuration(message, System.nanoTime(), this.startTime);
	}

	public String getTotalTimeAsString() {
		return durationAsString(System.nanoTime(), this.startTime);
	}

	public long getTotalTimeInNanos() {
		return System.nanoTime() - this.startTime;
	}

	public void mesure(Runnable runnable) {
		runnable.run();
		printTotalTime();
	}

	private void printDuration(String message, long end, long start) {
		String prefix = message.isEmpty() ? "" : message + ": ";
		getPrintStream().println(prefix + durationAsString(end, start));
	}

	private String durationAsString(long end, long start) {
		// Nanoseconds are truncated to whole milliseconds before formatting, e.g. 1_500_600_000 ns
		// becomes 1500 ms, printed as 0:00:01.500.
		return DurationFormatUtils.formatDurationHMS((end - start) / 1_000_000);
	}

	protected PrintStream getPrintStream() {
		return System.out;
	}
}
