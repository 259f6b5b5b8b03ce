/*
 * Sleeps the calling thread; an interrupt ends the sleep early and sets the interrupt flag again
 * instead of throwing.
 */
package com.soltanex.util.misc;

import java.util.concurrent.TimeUnit;

public class Pause {

	public void pause(long duration, TimeUnit timeUnit) {
		try {
			Thread.sleep(timeUnit.toMillis(duration));
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
