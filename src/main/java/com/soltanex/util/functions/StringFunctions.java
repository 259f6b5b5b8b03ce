/*
 * Provides reusable Guava string transformations: conversion to string, substring removal and
 * replacement, integer parsing, upper-casing and trimming.
 */
package com.soltanex.util.functions;

import com.soltanex.util.primitives.ToString;
import com.google.common.base.Function;

import org.apache.commons.lang.StringUtils;

public class StringFunctions {
    private StringFunctions() {
    }

    public static <T> ToString<T> TO_STRING() {
        return new ToString<T>() {
            @Override public String apply(T from) {
                // Each TO_STRING() call builds a new instance; a null input throws
                // NullPointerException.
                return from.toString();
            }
        };
    }

    public static Function<String, String> remove(final String subString) {
        return new Function<String, String>() {
            @Override
            public String apply(String from) {
                // StringUtils returns null for a null input and leaves the text unchanged for a
                // null or empty subString.
                return StringUtils.remove(from, subString);
            }
        };
    }

    public static Function<String, String> replace(final String search, final String replace) {
        return new Function<String, String>() {
            @Override
            public String apply(String from) {
                // Replaces every occurrence; a null input returns null.
                return StringUtils.replace(from, search, replace);
            }
        };
    }

    public static Function<String, Integer> TO_INTEGER = new Function<String, Integer>() {
        @Override
        public Integer apply(String value) {
            // Throws NumberFormatException for text that isn't a plain decimal int, e.g. " 5" with
            // its leading space.
            return Integer.parseInt(value);
        }
    };


    public static final ToString<String> UPPERCASE = new ToString<String>() {
        @Override public String apply(String from) {
            // Uses the default locale's case rules.
            return from.toUpperCase();
        }
    };

    public static final ToString<String> TRIM =  new ToString<String>() {
         @Override public String apply(String from) {
             return from.trim();
         }
     };
}
