/*
 * Guava Function whose result is always typed as String.
 */
package com.soltanex.util.primitives;

import com.google.common.base.Function;

public interface ToString<T> extends Function<T,String> {
    String apply(T arg);
}
