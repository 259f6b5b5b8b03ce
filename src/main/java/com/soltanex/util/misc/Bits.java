package com.soltanex.util.misc;

public class Bits {

	private Bits() {
	}

	/**
	 * @return the smallest power of two that is not below the value (1 for a value below 2)
	 */
	public static int upperPowerOfTwo(int value) {
		return value <= 1 ? 1 : Integer.highestOneBit(value - 1) << 1;
	}
}
