package com.soltanex.util.collections;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;

import java.util.List;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class CollectionsTest {

    @Test
    public void cachedIterableReadsAnIterableThroughItsRingAndStartsAgainBehindIt() {
        List<Integer> values = ImmutableList.of(0, 1, 2, 3, 4, 5, 6, 7, 8, 9);
        CachedIterable<Integer> cached = CachedIterable.wrap(Iterables.unmodifiableIterable(values), 3);
        for (int i = 0; i < 10; i++) {
            assertEquals(i, (int) cached.get(i));
        }
        assertEquals(6, (int) cached.get(6)); // still in the ring of the last 4 values
        assertEquals(1, (int) cached.get(1)); // behind it: read again from the start
        assertEquals(10, cached.size());
    }

    @Test
    public void concurrentCountTotalsAnItemOverItsBuckets() {
        ConcurrentCount<String, Integer> count = ConcurrentCount.createCountBasedOnConcurrentHashMap();
        count.add(1, "a", 2);
        count.add(1, "a", 3);
        count.add(2, "a", 4);
        count.set(2, "b", 7);
        assertEquals(9, count.get("a"));
        assertEquals(7, count.get("b"));
        assertEquals(0, count.get("c"));
        count.remove("a");
        assertEquals(0, count.get("a"));
    }
}
