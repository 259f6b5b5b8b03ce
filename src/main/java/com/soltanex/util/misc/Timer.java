/*
 * Tells whether more than timeOutDelay milliseconds have passed since the last start or restart,
 * using a commons-lang StopWatch.
 */
package com.soltanex.util.misc;

import org.apache.commons.lang.time.StopWatch;

public class Timer {

	private final StopWatch stopWatch = createStopWatch();
	private final long timeOutDelay;

	public Timer(long timeOutDelay) {
		this.timeOutDelay = timeOutDelay;
	}

	public synchronized void start() {
		this.stopWatch.start();
	}

	public synchronized void restart() {
		this.stopWatch.reset();
		this.stopWatch.start();
	}

	public synchronized boolean hasTimedOut() {
		// The check is strictly greater: with a delay of 100, exactly 100 ms elapsed is not yet a
		// timeout.
		return this.stopWatch.getTime() > this.timeOutDelay;
	}

	protected StopWatch createStopWatch() {
		return new StopWatch();
	}
}
