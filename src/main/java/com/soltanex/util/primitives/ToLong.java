/*
 * Converts values of a type to a primitive long; the shared enum singletons parse strings or unbox
 * a Long.
 */
package com.soltanex.util.primitives;

public interface ToLong<T> {
    long convert(T arg);

    public static ToLong<String> FROM_STRING = FromString.INSTANCE;

    public static enum FromString implements ToLong<String> {
        INSTANCE;
        @Override
        public long convert(String arg) {
            return Long.parseLong(arg);
        }
    }

    public static ToLong<Long> IDENTITY = Identity.INSTANCE;

    public static enum Identity implements ToLong<Long> {
        INSTANCE;
        @Override
        public long convert(Long arg) {
            // Unboxing a null Long here throws NullPointerException.
            return arg;
        }
    }
    
}
