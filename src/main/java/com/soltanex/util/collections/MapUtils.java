/*
 * Builds maps and multimaps from iterables using Guava functions, deriving keys from values,
 * values from keys, or both from each element. Public factories choose the container (HashMap;
 * TreeMap with natural, reversed or custom ordering; ArrayListMultimap, TreeMultimap or
 * HashMultimap) and hand it to private fill loops that insert in iteration order and return the
 * same container. In plain maps a later entry with an equal key replaces the earlier one;
 * ArrayListMultimap keeps every value, while the tree and hash multimaps keep only distinct
 * key-value pairs.
 */
package com.soltanex.util.collections;

import com.google.common.base.Function;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.ListMultimap;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimap;
import com.google.common.collect.Ordering;
import com.google.common.collect.TreeMultimap;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class MapUtils {
    private MapUtils() {
    }

    /**
     * Returns a new function on each call, typed to the caller's key and value types; TO_VALUE
     * does the same for the entry's value.
     */
    public static <K, V> Function<Map.Entry<K, V>, K> TO_KEY() {
        return new Function<Map.Entry<K, V>, K>() {
            @Override
            public K apply(Map.Entry<K, V> entry) {
                return entry.getKey();
            }
        };
    }

    public static <K, V> Function<Map.Entry<K, V>, V> TO_VALUE() {
        return new Function<Map.Entry<K, V>, V>() {
            @Override
            public V apply(Map.Entry<K, V> entry) {
                return entry.getValue();
            }
        };
    }

    /**
     * Example: values ab, cd and ax, with toKey taking the first letter, give {a=ax, c=cd},
     * because ax overwrites ab.
     */
    public static <K, V> HashMap<K, V> toHashMap(Function<V, K> toKey, Iterable<V> values) {
        return putInMap(Maps.<K, V>newHashMap(), toKey, values);
    }

    /**
     * Each key maps to toValue(key); a repeated key is overwritten by the later result.
     */
    public static <K, V> HashMap<K, V> toHashMap(Iterable<K> keys, Function<K, V> toValue) {
        return putInMap(Maps.<K, V>newHashMap(), keys, toValue);
    }

    public static <E, K, V> HashMap<K, V> toHashMap(Iterable<E> elements, Function<? super E, K> toKey, Function<? super E, V> toValue) {
        return putInMap(Maps.<K, V>newHashMap(), elements, toKey, toValue);
    }

    /**
     * Unlike toHashMap, values sharing a key are all kept, in iteration order.
     */
    public static <K, V> ListMultimap<K, V> toListMultimap(Function<? super V, K> toKey, Iterable<? extends V> values) {
        return putInMultimap(ArrayListMultimap.<K, V>create(), toKey, values);
    }

    /**
     * Keys, and the values under each key, are sorted naturally; a value that compares equal to
     * one already under the same key is dropped.
     */
    public static <K extends Comparable<K>, V extends Comparable<V>> TreeMultimap<K, V> toTreeMultimap(Function<V, K> toKey, Iterable<? extends V> values) {
        return putInMultimap(TreeMultimap.<K, V>create(), toKey, values);
    }

    /**
     * Each key receives every element of the iterable returned by toValues; an empty iterable adds
     * nothing for that key.
     */
    public static <K extends Comparable<K>, V extends Comparable<V>, C extends Iterable<V>> TreeMultimap<K, V> toTreeMultimap(Iterable<K> keys, Function<K, C> toValues) {
        return putAllInMultimap(TreeMultimap.<K, V>create(), keys, toValues);
    }

    public static <O, K extends Comparable<K>, V extends Comparable<V>, C extends Iterable<V>> TreeMultimap<K, V> toTreeMultimap(Iterable<O> objects, Function<O, K> toKey, Function<O, C> toValues) {
        return putAllInMultimap(TreeMultimap.<K, V>create(), toKey, toValues, objects);
    }

    /**
     * Behaves like the object-based toTreeMultimap but is unordered, with duplicate key-value
     * pairs collapsed by equals.
     */
    public static <O, K, V, C extends Iterable<V>> HashMultimap<K, V> toHashMultimap(Iterable<O> objects, Function<O, K> toKey, Function<O, C> toValues) {
        return putAllInMultimap(HashMultimap.<K, V>create(), toKey, toValues, objects);
    }

    public static <K extends Comparable<K>, V> TreeMap<K, V> toTreeMap(Function<V, K> toKey, Iterable<V> values) {
        return toTreeMap(toKey, values, Ordering.<K>natural());
    }

    /**
     * Reversed natural ordering makes firstKey the largest key.
     */
    public static <K extends Comparable<K>, V> TreeMap<K, V> toTreeMapInReverseKeyOrder(Function<V, K> toKey, Iterable<V> values) {
        return toTreeMap(toKey, values, Ordering.<K>natural().reverse());
    }

    public static <K extends Comparable<K>, V> TreeMap<K, V> toTreeMap(Iterable<K> keys, Function<K, V> toValue) {
        return toTreeMap(keys, toValue, Ordering.<K>natural());
    }

    public static <K extends Comparable<K>, V> TreeMap<K, V> toTreeMapInReverseKeyOrder(Iterable<K> keys, Function<K, V> toValue) {
        return toTreeMap(keys, toValue, Ordering.<K>natural().reverse());
    }

    public static <E, K extends Comparable<K>, V extends Comparable<V>> TreeMap<K, V> toTreeMap(Iterable<E> elements, Function<? super E, K> toKey, Function<? super E, V> toValue) {
        return putInMap(new TreeMap<K, V>(), elements, toKey, toValue);
    }

    /**
     * The comparator may order a supertype of K; Maps.newTreeMap accepts it and types the result
     * by K.
     */
    public static <C, K extends C, V> TreeMap<K, V> toTreeMap(Function<V, K> toKey, Iterable<V> values, Comparator<C> comparator) {
        return putInMap(Maps.<C, K, V>newTreeMap(comparator), toKey, values);
    }

    public static <C, K extends C, V> TreeMap<K, V> toTreeMap(Iterable<K> keys, Function<K, V> toValue, Comparator<C> comparator) {
        return putInMap(Maps.<C, K, V>newTreeMap(comparator), keys, toValue);
    }

    private static <K, V, M extends Map<K, V>> M putInMap(M map, Function<V, K> toKey, Iterable<V> values) {
        for (V value : values) {
            map.put(toKey.apply(value), value);
        }
        return map;
    }

    private static <K, V, M extends Map<K, V>> M putInMap(M map, Iterable<K> keys, Function<K, V> toValue) {
        for (K key : keys) {
            map.put(key, toValue.apply(key));
        }
        return map;
    }

    private static <E, K, V, M extends Map<K, V>> M putInMap(M map, Iterable<E> elements, Function<? super E, K> toKey, Function<? super E, V> toValue) {
        for (E element : elements) {
            map.put(toKey.apply(element), toValue.apply(element));
        }
        return map;
    }

    /**
     * T extends V lets an iterable of a subtype of V fill a multimap of V, as the wildcard in
     * toListMultimap requires.
     */
    private static <K, V, T extends V, M extends Multimap<K, V>> M putInMultimap(M map, Function<? super V, K> toKey, Iterable<T> values) {
        for (V value : values) {
            map.put(toKey.apply(value), value);
        }
        return map;
    }

    private static <K, V, M extends Multimap<K, V>, C extends Iterable<V>> M putAllInMultimap(M map,
                                                                                              Iterable<K> keys,
                                                                                              Function<K, C> toValues) {
        for (K key : keys) {
            map.putAll(key, toValues.apply(key));
        }
        return map;
    }

    /**
     * toKey and toValues are each applied once per object, and values are appended to whatever
     * that key already holds.
     */
    private static <O, K, V, M extends Multimap<K, V>, C extends Iterable<V>> M putAllInMultimap(M map, Function<O, K> toKey, Function<O, C> toValues, Iterable<O> objects) {
        for (O object : objects) {
            map.putAll(toKey.apply(object), toValues.apply(object));
        }
        return map;
    }
}
