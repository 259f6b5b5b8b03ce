/*
 * Wraps an Iterable and chains Guava transform and filter views onto it. Each to or only call
 * returns a new wrapper over a lazy view, so functions and predicates run again every time the
 * values are iterated, whether by average, list or iterator. list is the step that copies the
 * current result into an ArrayList. newListIgnoreNulls is a separate helper that works on its own.
 */
package com.soltanex.util.collections;

import com.soltanex.util.numbers.NumberUtils;
import com.soltanex.util.primitives.ToDouble;
import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Fluent view over values: transformations and filters are applied lazily, {@link #list()} copies the result.
 */
public class ListMaker<T> implements Iterable<T> {
    private final Iterable<T> values;

    private ListMaker(Iterable<T> values) {
        this.values = values;
    }

    public static <T> ListMaker<T> with(Iterable<T> values) {
        return new ListMaker<T>(values);
    }

    public <R> ListMaker<R> to(Function<? super T, R> function) {
        return with(Iterables.transform(values, function));
    }

    public ListMaker<T> only(Predicate<? super T> predicate) {
        return with(Iterables.filter(values, predicate));
    }

    public double average(ToDouble<? super T> toDouble) {
        double sum = 0d;
        long size = 0;
        for (T value : values) {
            sum += toDouble.convert(value);
            size++;
        }
        // Sum and count come from a single pass, so the chained functions and predicates run once
        // per value here.
        return NumberUtils.average(sum, size);
    }

    public List<T> list() {
        return Lists.newArrayList(values);
    }

    @Override
    public Iterator<T> iterator() {
        return values.iterator();
    }

    /**
     * @return a list whose {@code add(null)} adds nothing
     */
    public static <T> List<T> newListIgnoreNulls() {
        return new ArrayList<T>() {
            private static final long serialVersionUID = 1L;

            @Override
            public boolean add(T value) {
                // A null is refused before super.add and yields false; any other value goes
                // through ArrayList.add.
                return null != value && super.add(value);
            }
        };
    }
}
