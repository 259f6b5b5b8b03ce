/*
 * Adapts a side-effecting callback to a Guava Function whose result is always null.
 */
package com.soltanex.util.functions;

import com.google.common.base.Function;

public abstract class Action<T> implements Function<T, Void> {
    @Override
    public final Void apply(T from) {
        execute(from);
        return null;
    }

    public abstract void execute(T from);
}
