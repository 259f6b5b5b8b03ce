/*
 * Gives index-based access (get and size) over an Iterable. wrap picks a plain list view for
 * random-access lists, and otherwise a variant that replays the delegate's iterator while
 * remembering recent values in a CircularBuffer, restarting the iteration from the beginning when
 * an index is older than the buffer holds. Equality and hash code follow the wrapped iterable.
 */
package com.soltanex.util.collections;

import com.google.common.collect.Iterables;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.RandomAccess;

import org.apache.commons.lang.ObjectUtils;

public abstract class CachedIterable<T> {
    private static int DEFAULT_CACHE_SIZE = 500000;

    protected final Iterable<T> delegate;

    protected CachedIterable(Iterable<T> delegate) {
        this.delegate = delegate;
    }

    public abstract T get(int arrayIndex);

    public abstract int size();

    @Override
    public boolean equals(Object object) {
        return object instanceof CachedIterable && ObjectUtils.equals(delegate, ((CachedIterable) object).delegate);
    }

    @Override
    public int hashCode() {
        return delegate.hashCode();
    }

    public static <T> CachedIterable<T> wrap(Iterable<T> iterable) {
        return wrap(iterable, DEFAULT_CACHE_SIZE);
    }

    /**
     * Only lists that also implement RandomAccess get direct indexing; other lists and iterables
     * go through the caching variant, whose buffer is sized from maxFullCacheSize.
     */
    public static <T> CachedIterable<T> wrap(Iterable<T> iterable, int maxFullCacheSize) {
        if (iterable instanceof RandomAccess && iterable instanceof List) {
            return new RandomAccessIterable<T>((List<T>) iterable);
        }
        return new PolymorphCachedIterable<T>(iterable, maxFullCacheSize);
    }

    private static class RandomAccessIterable<T> extends CachedIterable<T> {
        RandomAccessIterable(List<T> iterable) {
            super(iterable);
        }

        public int size() {
            return ((List<T>) delegate).size();
        }

        public T get(int arrayIndex) {
            return ((List<T>) delegate).get(arrayIndex);
        }
    }

    private static class PolymorphCachedIterable<T> extends CachedIterable<T> {
        private final CircularBufferBasedCachedIterable<T> cachedIterable;
        private final int cacheSize;
        private Object[] directPreviousValues;

        PolymorphCachedIterable(Iterable<T> delegate, int cacheSize) {
            super(delegate);
            this.cachedIterable = new CircularBufferBasedCachedIterable<T>(delegate, cacheSize);
            this.cacheSize = cacheSize;
        }

        /**
         * Once size() has counted the whole iterable into the buffer (the count is below cacheSize
         * and equals the number of buffered values), later get calls read the buffer's backing
         * array directly instead of going through the buffer's checks.
         */
        public int size() {
            int size = cachedIterable.size();
            if (size < cacheSize && cachedIterable.previousValues.size() == size) {
                directPreviousValues = cachedIterable.previousValues.nLastValues;
            }
            return size;
        }

        public T get(int arrayIndex) {
            // Until size() has found a fully buffered iterable, lookups go through the
            // circular-buffer variant.
            return null != directPreviousValues ? (T) directPreviousValues[arrayIndex] : cachedIterable.get(arrayIndex);
        }
    }

    private static class CircularBufferBasedCachedIterable<T> extends CachedIterable<T> {
        final CircularBuffer<T> previousValues;
        private final int cacheSize;

        /**
         * -1 means not yet counted; size() stores the count here once it has traversed the
         * delegate itself.
         */
        private int size = -1;
        /**
         * null means no iteration is in progress, so the next get that misses the buffer restarts
         * from the beginning.
         */
        private Iterator<T> iterator;
        private int currentIndexInIterator;

        CircularBufferBasedCachedIterable(Iterable<T> delegate, int cacheSize) {
            super(delegate);
            this.previousValues = new CircularBuffer<T>(cacheSize);
            this.cacheSize = cacheSize;
        }

        private void resetCache() {
            iterator = delegate.iterator();
            currentIndexInIterator = 0;
            previousValues.reset();
        }

        /**
         * Indexes below the number of values seen are served from the buffer. If the buffer has
         * already overwritten that value, it throws, the iterator is dropped and the delegate is
         * replayed from index 0. Otherwise the iterator advances, buffering each value, until
         * arrayIndex is reached. Example: with 4 slots after reading indexes 0 to 9, get(2) fails
         * the buffer check because 2 < 10 - 4, so it resets and reads indexes 0 to 2 again.
         */
        public T get(int arrayIndex) {
            try {
                if (arrayIndex < previousValues.size()) {
                    return previousValues.get(arrayIndex);
                }
            } catch (NoSuchElementException e) {
                iterator = null;
            }
            if (null == iterator) {
                resetCache();
            }
            try {
                T value = null;
                while (currentIndexInIterator <= arrayIndex) {
                    value = iterator.next();
                    previousValues.add(value);
                    currentIndexInIterator++;
                }
                return value;
            } catch (NoSuchElementException e) {
                // Running past the end of the delegate surfaces as an index error.
                throw new IndexOutOfBoundsException("End of iterable");
            }
        }

        /**
         * Counts the elements once and caches the count. If get has already started an iteration,
         * the delegate is counted separately with Iterables.size so the open iterator and buffer
         * stay untouched, and that count is not cached. Otherwise the count restarts the iteration
         * and buffers the first cacheSize values while counting.
         */
        public int size() {
            if (size >= 0) {
                return size;
            }// From the look of it, we want to have the whole iterable traversed
            if (null != iterator) {// We have already been polled for an element, so we don't want to mess up the state
                return Iterables.size(delegate);
            }
            resetCache();
            size = 0;
            while (iterator.hasNext()) {
                T value = iterator.next();
                if (size < cacheSize) {
                    previousValues.add(value);
                }
                size++;
            }
            // The counting iterator is exhausted, so it is cleared and get replays from the start
            // for any index beyond what was buffered.
            iterator = null;
            currentIndexInIterator = 0;
            return size;
        }
    }
}
