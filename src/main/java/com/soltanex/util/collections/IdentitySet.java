/*
 * A set that compares elements by reference rather than by equals, backed by the key set of an
 * identity hash map. add and addAll write to the map, and other operations forward to its key
 * view.
 */
package com.soltanex.util.collections;

import com.google.common.collect.ForwardingSet;
import com.google.common.collect.Maps;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

public class IdentitySet<T> extends ForwardingSet<T> {
    private final Map<T, Object> identityMap = Maps.newIdentityHashMap();

    public boolean add(T t) {
        if (identityMap.containsKey(t)) {
            return false;
        }
        identityMap.put(t, null);
        return true;
    }

    public boolean addAll(Collection<? extends T> collection) {
        boolean changed = false;
        for (T t : collection) {
            // add is evaluated first, so every element is added even after an earlier one has
            // already changed the set.
            changed = add(t) || changed;
        }
        return changed;
    }

    @Override
    protected Set<T> delegate() {
        return identityMap.keySet();
    }

    public static <T> IdentitySet<T> create() {
        return new IdentitySet<T>();
    }
}
