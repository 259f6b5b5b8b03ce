/*
 * Hands out increasing long identifiers, taking them from an atomic counter in blocks of BLOCK so
 * that most calls only bump a local offset under the lock.
 */
package com.soltanex.util.misc;

import java.util.concurrent.atomic.AtomicLong;

public class Sequencer {

	public static final long BLOCK = 1024;

	private final AtomicLong value;
	private transient long base, offset;
	private transient Object lock;

	public Sequencer() {
		this(0);
	}

	public Sequencer(long value) {
		this.value = new AtomicLong(value);
		init();
	}

	public void init() {
		this.offset = BLOCK;
		this.lock = new Object();
	}

	public final long getAndIncrement() {
		synchronized (this.lock) {
			if (this.offset >= BLOCK) {
				// E.g. starting from 0, the first call reserves 0 to 1023 and leaves value at
				// 1024; the next 1023 calls return 1 to 1023 without touching the counter.
				this.base = this.value.getAndAdd(BLOCK);
				this.offset = 0;
			}
			return this.base + offset++;
		}
	}
}
