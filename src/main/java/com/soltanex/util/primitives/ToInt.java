/*
 * Converts values of a type to a primitive int; the shared enum singletons parse strings or unbox
 * an Integer.
 */
package com.soltanex.util.primitives;

public interface ToInt<T> {
    int convert(T arg);
    
    public static ToInt<String> FROM_STRING = FromString.INSTANCE;
    
    public static enum FromString implements ToInt<String> {
        INSTANCE;
        @Override
        public int convert(String arg) {
            // Throws NumberFormatException for text that isn't a decimal int, including numbers
            // outside the int range.
            return Integer.parseInt(arg);
        }
    };
    
    public static ToInt<Integer> IDENTITY = Identity.INSTANCE;

    public static enum Identity implements ToInt<Integer> {
        INSTANCE;
        @Override
        public int convert(Integer arg) {
            return arg;
        }
    }
}
