/*
 * Converts values of a type to a primitive double; the shared enum singletons parse decimal
 * strings with Double.parseDouble or unbox a Double.
 */
package com.soltanex.util.primitives;

public interface ToDouble<T> {
    double convert(T arg);

    public static ToDouble<String> FROM_STRING = FromString.INSTANCE;

    public static enum FromString implements ToDouble<String> {
        INSTANCE;
        @Override
        public double convert(String arg) {
            return Double.parseDouble(arg);
        }
    }
    public static ToDouble<Double> IDENTITY = Identity.INSTANCE;

    public static enum Identity implements ToDouble<Double> {
        INSTANCE;
        @Override
        public double convert(Double arg) {
            // Unboxing a null Double here throws NullPointerException.
            return arg;
        }
    }

}
