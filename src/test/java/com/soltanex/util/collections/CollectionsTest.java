/*
 * Exercises the collection helpers through what they observably do: replaying a one-shot iterator,
 * a queue-backed iterator that another thread stops, an indexed view over an iterable that keeps
 * recent values in a ring, a counter split over buckets, enum set parsing, an identity-based set,
 * a two-level map with sorted inner keys, and map builders keyed by a function. Each test builds
 * its own input, and the tests share only the LENGTH function, so they can run in any order.
 */
package com.soltanex.util.collections;

import com.google.common.base.Function;
import com.google.common.base.Functions;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.google.common.collect.Iterators;
import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class CollectionsTest {
    /**
     * Maps each string to its length. The map tests use it as the key function, so words of equal
     * length share a key.
     */
    private static final Function<String, Integer> LENGTH = new Function<String, Integer>() {
        @Override
        public Integer apply(String value) {
            return value.length();
        }
    };

    @Test
    public void blockingIterableReplaysTheValuesOfAOneShotIterator() {
        // The wrapped iterator can be read only once, yet each iterator taken from the iterable
        // below must start again at "a".
        BlockingIterable<String> iterable = new BlockingIterable<String>(Iterators.forArray("a", "b", "c"));
        Iterator<String> first = iterable.iterator();
        assertEquals("a", first.next());
        assertEquals(Arrays.asList("a", "b", "c"), Lists.newArrayList(iterable));
        // The first iterator goes on at "b" even after two full passes ran in between, so each
        // iterator keeps its own position.
        assertEquals("b", first.next());
        assertEquals(Arrays.asList("a", "b", "c"), Lists.newArrayList(iterable));
    }

    @Test
    public void blockingQueueIteratorEndsAtStop() throws Exception {
        final LinkedBlockingQueue<String> queue = new LinkedBlockingQueue<String>();
        final BlockingQueueIterator<String> iterator = new BlockingQueueIterator<String>(queue);
        // Queued before the producer starts, so "a" is read first whatever the thread timing.
        queue.add("a");
        Thread producer = new Thread() {
            @Override
            public void run() {
                queue.add("b");
                // Called only after "b" is queued, and the expected list shows the iterator still
                // hands out "b" before it ends.
                iterator.stop();
            }
        };
        producer.start();
        // Draining the iterator has to wait on the queue until the producer has added "b" and
        // called stop. Otherwise the list would end early or never end.
        assertEquals(Arrays.asList("a", "b"), Lists.newArrayList(iterator));
        // Waits for the producer to finish before the test returns.
        producer.join();
    }

    @Test
    public void cachedIterableReadsAnIterableThroughItsRingAndStartsAgainBehindIt() {
        List<Integer> values = Lists.newArrayList(0, 1, 2, 3, 4, 5, 6, 7, 8, 9);
        // The unmodifiable view hides the List type, so wrap cannot index into it and has to read
        // it as a plain iterable.
        CachedIterable<Integer> cached = CachedIterable.wrap(Iterables.unmodifiableIterable(values), 3);
        // Reads every index in order, so after the loop only the most recent values are left in
        // the ring.
        for (int i = 0; i < 10; i++) {
            assertEquals(i, (int) cached.get(i));
        }
        assertEquals(8, (int) cached.get(8)); // still in the ring of the last 4 values
        assertEquals(1, (int) cached.get(1)); // behind it: read again from the start
        // size counts all ten values, not only those still held in the ring.
        assertEquals(10, cached.size());
    }

    @Test
    public void cachedIterableReadsListsDirectlyAndSmallIterablesFromItsCache() {
        List<String> list = Lists.newArrayList("a", "b");
        // The list is wrapped as it is: an element added after wrap is still seen through size and
        // get.
        CachedIterable<String> direct = CachedIterable.wrap(list);
        list.add("c");
        assertEquals(3, direct.size());
        assertEquals("c", direct.get(2));

        // A ring of 8 has room for all three values of the hidden list, so size and any index are
        // answered.
        CachedIterable<String> small = CachedIterable.wrap(Iterables.unmodifiableIterable(list), 8);
        assertEquals(3, small.size());
        assertEquals("b", small.get(1));
        // Here a lookup comes before size, so the iterable is read only up to index 0 at first.
        // The later size and get must still see all three values.
        CachedIterable<String> polled = CachedIterable.wrap(Iterables.unmodifiableIterable(list), 8);
        assertEquals("a", polled.get(0));
        assertEquals(3, polled.size());
        assertEquals("c", polled.get(2));
        try {
            // With a ring of 2, index 3 lies past the last of three values and must fail as out of
            // bounds.
            CachedIterable.wrap(Iterables.unmodifiableIterable(list), 2).get(3);
            fail();
        } catch (IndexOutOfBoundsException expected) {
        }
    }

    @Test
    public void concurrentCountTotalsAnItemOverItsBuckets() {
        ConcurrentCount<String, Integer> count = ConcurrentCount.createCountBasedOnConcurrentHashMap();
        count.add(1, "a", 2);
        count.add(1, "a", 3);
        count.add(2, "a", 4);
        count.set(2, "b", 7);
        // The item is totalled over its buckets: 2 + 3 in bucket 1, plus 4 in bucket 2, gives 9.
        assertEquals(9, count.get("a"));
        assertEquals(7, count.get("b"));
        // An item that was never counted totals 0, not null and not an exception.
        assertEquals(0, count.get("c"));
        // "a" was in buckets 1 and 2, and its total drops to 0, so remove clears it from every
        // bucket.
        count.remove("a");
        assertEquals(0, count.get("a"));
    }

    @Test
    public void concurrentCountKeepsTheCountThatAnotherThreadPutFirst() {
        // each lookup of a new bucket misses a count that another thread puts at that moment
        ConcurrentCount<String, Integer> count = new ConcurrentCount<String, Integer>(new ConcurrentHashMap<Integer, Count<String>>() {
            @Override
            public Count<String> get(Object bucket) {
                // The lookup reports the bucket as missing, yet a count holding "a" = 5 is stored
                // right after, as if another thread had put it first.
                Count<String> found = super.get(bucket);
                if (null == found) {
                    Count<String> other = new Count<String>();
                    other.add("a", 5);
                    put((Integer) bucket, other);
                }
                return found;
            }
        });
        // Bucket 1 is new, so the injected count with "a" = 5 is stored. The add must go into that
        // stored count.
        count.add(1, "a", 2);
        // Bucket 2 is new as well and also gets an injected "a" = 5, while "b" = 3 must land in
        // that same count.
        count.set(2, "b", 3);
        // 5 + 2 in bucket 1, plus 5 in bucket 2, gives 12. Losing one injected count would give 7,
        // and losing both would give 2.
        assertEquals(12, count.get("a"));
        assertEquals(3, count.get("b"));
    }

    @Test
    public void enumUtilsParseAddAndName() {
        // The space after the comma is tolerated.
        EnumSet<TimeUnit> units = EnumUtils.parse("SECONDS, DAYS", TimeUnit.class);
        assertEquals(EnumSet.of(TimeUnit.SECONDS, TimeUnit.DAYS), units);
        // add returns a set that includes HOURS, and the next line shows the set passed in still
        // has its two values.
        assertEquals(EnumSet.of(TimeUnit.SECONDS, TimeUnit.HOURS, TimeUnit.DAYS), EnumUtils.add(units, TimeUnit.HOURS));
        assertEquals(2, units.size());
        assertEquals("DAYS", EnumUtils.TO_NAME.apply(TimeUnit.DAYS));
        try {
            // WEEKS is not a TimeUnit constant, so the whole parse fails instead of skipping that
            // name.
            EnumUtils.parse("SECONDS, WEEKS", TimeUnit.class);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void identitySetAndMapOfMaps() {
        IdentitySet<String> set = IdentitySet.create();
        String a = "a";
        assertTrue(set.add(a));
        // Adding the same instance a second time is refused.
        assertFalse(set.add(a));
        // addAll reports a change because new String("a") is a separate instance, although equal,
        // which brings the size to 2.
        assertTrue(set.addAll(Arrays.asList(a, new String("a"))));
        assertEquals(2, set.size());

        // of builds a map that already holds "x" -> 2 -> "x2".
        MapOfMaps<String, Integer, String> map = MapOfMaps.of("x", 2, "x2");
        map.put("x", 1, "x1");
        map.put("y", 1, "y1");
        // size counts outer keys, here "x" and "y", not the three stored values.
        assertEquals(2, map.size());
        assertEquals("x1", map.get("x", 1));
        // An unknown outer key gives null.
        assertNull(map.get("z", 1));
        // Inner keys come out sorted, 1 before 2, although 2 was put first.
        assertEquals(Arrays.asList(1, 2), Lists.newArrayList(map.getValues("x").keySet()));
        // toMap applies the function to each inner map: "x" has two entries and "y" has one.
        assertEquals(ImmutableMap.of("x", 2, "y", 1), map.toMap(new Function<java.util.SortedMap<Integer, String>, Integer>() {
            @Override
            public Integer apply(java.util.SortedMap<Integer, String> values) {
                return values.size();
            }
        }));
    }

    @Test
    public void mapUtilsIndexIterables() {
        List<String> words = Arrays.asList("bb", "a", "ccc", "dd");
        // Keys are lengths. "bb" and "dd" both have length 2, and the later "dd" is the one kept
        // in the tree map.
        assertEquals("{1=a, 2=dd, 3=ccc}", MapUtils.toTreeMap(LENGTH, words).toString());
        // Same entries with the keys in descending order.
        assertEquals("{3=ccc, 2=dd, 1=a}", MapUtils.toTreeMapInReverseKeyOrder(LENGTH, words).toString());
        // With the iterable first and the function second, the words become the keys and their
        // lengths the values.
        assertEquals("{a=1, bb=2}", MapUtils.toTreeMap(Arrays.asList("bb", "a"), LENGTH).toString());
        assertEquals(ImmutableMap.of("a", 1, "bb", 2), MapUtils.toHashMap(Arrays.asList("a", "bb"), LENGTH));
        // The list multimap keeps every word for a key, in input order.
        assertEquals(Arrays.asList("bb", "dd"), MapUtils.toListMultimap(LENGTH, words).get(2));
        // The tree multimap sorts its keys and keeps both words of length 2.
        assertEquals("{1=[a], 2=[bb, dd], 3=[ccc]}", MapUtils.toTreeMultimap(LENGTH, words).toString());
        // Each element of the function's list becomes its own entry. For "bb" the list is "b",
        // "bb", "bb", and the hash multimap keeps each distinct value once.
        assertEquals(ImmutableSet.of("b", "bb"), MapUtils.toHashMultimap(Arrays.asList("a", "bb"), Functions.<String>identity(),
                new Function<String, List<String>>() {
                    @Override
                    public List<String> apply(String value) {
                        return Arrays.asList(value.substring(1), value, value);
                    }
                }).get("bb"));
    }
}
