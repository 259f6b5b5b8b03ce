/*
 * Keeps the most recent values added, in an array of n slots addressed by each value's absolute
 * insertion index. Masking with n - 1 maps an index to its slot, and get refuses indexes whose
 * slot has since been overwritten.
 */
package com.soltanex.util.collections;

import com.soltanex.util.misc.Bits;

import java.util.Arrays;
import java.util.NoSuchElementException;

public class CircularBuffer<T> {
    private final int n;
    final Object[] nLastValues;
    private int totalValuesAdded;

    public CircularBuffer(int maxSize) {
        this.n = Bits.upperPowerOfTwo(maxSize);
        this.nLastValues = new Object[n];
        reset();
    }

    public void add(T element) {
        nLastValues[totalValuesAdded++ & (n - 1)] = element;
    }

    public T get(int index) {
        // Example: with n = 8 after 10 adds, indexes 0 and 1 throw, while indexes 2 to 9 are kept.
        if (index < totalValuesAdded - n) {
            throw new NoSuchElementException("Can only look at " + n + " value(s) back in time");
        }
        return (T) nLastValues[index & (n - 1)];
    }

    public int size() {
        return totalValuesAdded;
    }

    public void reset() {
        totalValuesAdded = 0;
        Arrays.fill(nLastValues, null);
    }
}
