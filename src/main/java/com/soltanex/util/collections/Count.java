/*
 * Keeps a long amount per item in a hash map; add reads the current amount through get and writes
 * the sum through set.
 */
package com.soltanex.util.collections;

import com.google.common.collect.Maps;

import java.util.Map;

/**
 * Amount counted per item; not thread safe.
 */
public class Count<T> {
    private final Map<T, Long> amounts = Maps.newHashMap();

    public void add(T item, long amount) {
        set(item, get(item) + amount);
    }

    public void set(T item, long amount) {
        amounts.put(item, amount);
    }

    public long get(T item) {
        Long amount = amounts.get(item);
        // An item never set, or removed, reads as 0, so add(x, 5) on it then stores 5.
        return null == amount ? 0L : amount;
    }

    public void remove(T item) {
        amounts.remove(item);
    }
}
