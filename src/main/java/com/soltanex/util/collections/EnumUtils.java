/*
 * Helpers for enum sets: parsing a comma-separated list of constant names, copying a set with
 * extra members, and a function giving a constant's name.
 */
package com.soltanex.util.collections;

import com.soltanex.util.primitives.ToString;

import java.util.Arrays;
import java.util.EnumSet;

import org.apache.commons.lang.StringUtils;

public class EnumUtils {
    private EnumUtils() {
    }

    /**
     * Each piece is trimmed and must then match a constant name exactly, or Enum.valueOf throws
     * IllegalArgumentException. Example: " READ, WRITE" gives {READ, WRITE}.
     */
    public static <T extends Enum<T>> EnumSet<T> parse(String types, Class<T> enumType) {
        EnumSet<T> values = EnumSet.noneOf(enumType);
        for (String type : StringUtils.split(types, ',')) {
            String name = type.trim();
            T value = Enum.valueOf(enumType, name);
            values.add(value);
        }
        return values;
    }

    public static <T extends Enum<T>> EnumSet<T> add(EnumSet<T> set, T... extraTypes) {
        // Works on a copy, so the caller's set is left unchanged.
        EnumSet<T> copy = EnumSet.copyOf(set);
        copy.addAll(Arrays.asList(extraTypes));
        return copy;
    }

    public static ToString<Enum<?>> TO_NAME = new ToString<Enum<?>>() {
        @Override
        public String apply(Enum<?> anEnum) {
            return anEnum.name();
        }
    };
}
