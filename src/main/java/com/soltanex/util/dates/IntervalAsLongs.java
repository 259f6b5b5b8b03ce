/*
 * Serializable holder of an interval's start and end milliseconds. asInterval always rebuilds it
 * in UTC, so the original zone and chronology are not kept.
 */
package com.soltanex.util.dates;

import java.io.Serializable;

import org.joda.time.DateTimeZone;
import org.joda.time.Interval;

public class IntervalAsLongs implements Serializable {
	private static final long serialVersionUID = 1L;

	private final long start;

	private final long end;
	
	public IntervalAsLongs(Interval i) {
		this.start = i.getStartMillis();
		this.end = i.getEndMillis();
	}

	public Interval asInterval() {
		return new Interval(start, end, DateTimeZone.UTC);
	}

	@Override
	public String toString() {
		return asInterval().toString();
	}
}
