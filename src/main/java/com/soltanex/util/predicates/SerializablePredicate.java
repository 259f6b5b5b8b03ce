/*
 * A Guava predicate that can also be serialized, e.g. held by a serializable object.
 */
package com.soltanex.util.predicates;

import com.google.common.base.Predicate;

import java.io.Serializable;

public interface SerializablePredicate<T> extends Predicate<T>, Serializable {}
