/*
 * Wraps a one-shot iterator so it can be iterated many times. Values pulled from the delegate are
 * appended to a shared list, and each iterator walks that list by its own index, fetching one more
 * value from the delegate only when it reaches the end. Access is serialized by locking the
 * delegate, and once the delegate is exhausted new iterators read the cached list directly.
 */
package com.soltanex.util.collections;

import com.google.common.collect.AbstractIterator;
import com.google.common.collect.Lists;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class BlockingIterable<T> implements Iterable<T> {
    protected final Iterator<T> delegate;
    protected final List<T> cachedValues = Lists.newArrayList();
    private final AtomicBoolean done;

    public BlockingIterable(Iterator<T> delegate) {
        this.delegate = delegate;
        done = new AtomicBoolean(false);
    }

    @Override
    public Iterator<T> iterator() {
        if (done.get()) {
            return cachedValues.iterator();
        }
        return new AbstractIterator<T>() {
            private int currentValueIndex = 0;
            @Override
            protected T computeNext() {
                // Locking on the delegate keeps concurrent iterators from fetching the same
                // element twice or reading the list while it grows.
                synchronized (delegate) {
                    if (currentValueIndex >= cachedValues.size()) {
                        if (!fetchNextValue()) {
                            return endOfData();
                        }
                    }
                    return cachedValues.get(currentValueIndex++);
                }
            }
        };
    }

    protected boolean fetchNextValue() {
        if (!delegate.hasNext()) {
            done.set(true);
            return false;
        }
        // ArrayList.add returns true, so a fetched value reports success to computeNext.
        return cachedValues.add(delegate.next());
    }
}
