/*
 * A two-level map in which each first key leads to a TreeMap sorted by the second key. An inner
 * map is created on the first put for its key. size and isEmpty count first-level keys only, and
 * getValues returns the live inner map, or null for an unknown key.
 */
package com.soltanex.util.collections;

import com.google.common.base.Function;
import com.google.common.collect.Maps;

import java.util.Map;
import java.util.SortedMap;

public class MapOfMaps<K1, K2 extends Comparable, V> {
    private final Map<K1, SortedMap<K2, V>> delegate;

    MapOfMaps() {
        this.delegate = Maps.newHashMap();
    }

    public static <K1, K2 extends Comparable, V> MapOfMaps<K1, K2, V> create() {
        return new MapOfMaps<K1, K2, V>();
    }

    public static <K1, K2 extends Comparable, V> MapOfMaps<K1, K2, V> of(K1 key1, K2 key2, V value) {
        MapOfMaps<K1, K2, V> map = new MapOfMaps<K1, K2, V>();
        map.put(key1, key2, value);
        return map;
    }

    public boolean isEmpty() {
        return delegate.isEmpty();
    }

    /**
     * Example: put(a, 1, x) followed by put(a, 2, y) gives a size of 1.
     */
    public int size() {
        return delegate.size();
    }

    public void put(K1 key1, K2 key2, V value) {
        SortedMap<K2, V> sortedMap = delegate.get(key1);
        if (null == sortedMap) {
            sortedMap = Maps.newTreeMap();
            delegate.put(key1, sortedMap);
        }
        // An equal second key under the same first key replaces the earlier value.
        sortedMap.put(key2, value);
    }

    public V get(K1 key1, K2 key2) {
        SortedMap<K2, V> sortedMap = delegate.get(key1);
        if (null == sortedMap) {
            return null;
        }
        return sortedMap.get(key2);
    }

    public SortedMap<K2, V> getValues(K1 key1) {
        return delegate.get(key1);
    }

    /**
     * Applies the transform once per first key, to that key's whole sorted inner map.
     */
    public <R> Map<K1, R> toMap(Function<SortedMap<K2, V>, R> valuesTransform) {
        Map<K1, R> map = Maps.newHashMap();
        for (Map.Entry<K1, SortedMap<K2, V>> entry : delegate.entrySet()) {
            map.put(entry.getKey(), valuesTransform.apply(entry.getValue()));
        }
        return map;
    }
}
