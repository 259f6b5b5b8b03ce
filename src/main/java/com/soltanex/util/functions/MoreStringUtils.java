/*
 * Null-tolerant String.intern: null passes through, and any other string returns its pooled
 * instance.
 */
package com.soltanex.util.functions;

public class MoreStringUtils {
    private MoreStringUtils() {
    }

    public static String intern(String string) {
        return null == string ? null : string.intern();
    }
}
