/*
 * Tallies amounts per item split into groups by a key, each group held in a Count guarded by its
 * own lock, and sums an item over all groups when read.
 */
package com.soltanex.util.collections;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConcurrentCount<T, Y> {
    private final Map<Y, Count<T>> map;

    protected ConcurrentCount(Map<Y, Count<T>> map) {
        this.map = map;
    }

    public static <T, Y> ConcurrentCount<T, Y> createCountBasedOnConcurrentHashMap() {
        return createCountBasedOnConcurrentHashMap(16);
    }

    public static <T, Y> ConcurrentCount<T, Y> createCountBasedOnConcurrentHashMap(int concurrencyLevel) {
        return new ConcurrentCount<T, Y>(new ConcurrentHashMap<Y, Count<T>>(16, 0.75f, concurrencyLevel));
    }

    /**
     * When the key has no Count yet, one is inserted with putIfAbsent and the call retries. If
     * another thread inserted a Count first, that one is reused rather than replaced.
     */
    public void add(Y y, T item, long amount) {
        Count<T> count = map.get(y);
        if (null == count) {
            map.putIfAbsent(y, new Count<T>());
            add(y, item, amount);
        } else {
            synchronized (count) {
                count.add(item, amount);
            }
        }
    }

    public void set(Y y, T item, long amount) {
        Count<T> count = map.get(y);
        if (null == count) {
            map.putIfAbsent(y, new Count<T>());
            // Re-reading after putIfAbsent picks up whichever Count won a concurrent insert.
            count = map.get(y);
        }
        synchronized (count) {
            count.set(item, amount);
        }
    }

    /**
     * Adds up the item's amount from every key's Count.
     */
    public long get(T item) {
        long count = 0;
        for (Y y : map.keySet()) {
            count += map.get(y).get(item);
        }
        return count;
    }

    public void remove(T item) {
        for (Y y : map.keySet()) {
            map.get(y).remove(item);
        }
    }
}
