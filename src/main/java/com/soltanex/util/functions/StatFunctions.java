/*
 * Offers Guava functions that compute summary statistics over an iterable of doubles, either
 * through ListMaker averaging or by copying into an array for the Commons Math estimators.
 */
package com.soltanex.util.functions;

import com.soltanex.util.collections.ListMaker;
import com.soltanex.util.primitives.ToDouble;
import com.google.common.base.Function;
import com.google.common.collect.Iterables;
import com.google.common.collect.Ordering;

import org.apache.commons.math.stat.descriptive.moment.Kurtosis;
import org.apache.commons.math.stat.descriptive.moment.Skewness;
import org.apache.commons.math.stat.descriptive.moment.StandardDeviation;
import org.apache.commons.math.stat.descriptive.rank.Median;

public class StatFunctions {
    private StatFunctions() {
    }

    public static final Function<Iterable<Double>, Double> AVERAGE = new Function<Iterable<Double>, Double>() {
        @Override
        public Double apply(Iterable<Double> values) {
            return ListMaker.with(values).average(ToDouble.IDENTITY);
        }
    };

    public static final Function<Iterable<Double>, Double> MIN = new Function<Iterable<Double>, Double>() {
        @Override
        public Double apply(Iterable<Double> values) {
            // Natural ordering; an empty iterable throws NoSuchElementException and a null element
            // throws NullPointerException.
            return Ordering.natural().min(values);
        }
    };

    public static final Function<Iterable<Double>, Double> MAX = new Function<Iterable<Double>, Double>() {
        @Override
        public Double apply(Iterable<Double> values) {
            return Ordering.natural().max(values);
        }
    };
    public static final Function<Iterable<Double>, Double> MEDIAN = new Function<Iterable<Double>, Double>() {
        @Override public Double apply(Iterable<Double> values) {
            // Commons Math median of a copied array, e.g. {1, 3, 2} gives 2.
            return new Median().evaluate(toArray(values));
        }
    };
    public static final Function<Iterable<Double>, Double> VARIANCE = new Function<Iterable<Double>, Double>() {
        @Override
        public Double apply(Iterable<Double> values) {
            // Population variance, the mean of squared deviations divided by n: {1, 2, 3} has mean
            // 2, deviations 1, 0, 1 and variance 2/3. The input is iterated twice.
            double average = ListMaker.with(values).average(ToDouble.IDENTITY);
            return ListMaker.with(ListMaker.with(values).to(new SquaredDeviation(average))).average(ToDouble.IDENTITY);
        }
    };
    public static final Function<Iterable<Double>, Double> AVERAGE_VOLATILITY = new Function<Iterable<Double>, Double>() {
        @Override public Double apply(Iterable<Double> values) {
            // StandardDeviation(true) is bias-corrected and divides by n - 1, so {1, 2, 3} gives 1
            // here, unlike the n divisor in VARIANCE.
            return new StandardDeviation(true).evaluate(toArray(values));
        }
    };
    public static final Function<Iterable<Double>, Double> SKEWNESS = new Function<Iterable<Double>, Double>() {
        @Override public Double apply(Iterable<Double> values) {
            // Skewness yields NaN for fewer than three values, and kurtosis yields NaN for fewer
            // than four.
            return new Skewness().evaluate(toArray(values));
        }
    };
    public static final Function<Iterable<Double>, Double> KURTOSIS = new Function<Iterable<Double>, Double>() {
        @Override public Double apply(Iterable<Double> values) {
            return new Kurtosis().evaluate(toArray(values));
        }
    };

    static double[] toArray(Iterable<Double> values) {
        // Iterates the values twice, once to size the array and once to fill it, so the iterable
        // must yield the same elements on each pass; a null element fails when unboxed.
        double returnValues[] = new double[Iterables.size(values)];
        int i = 0;
        for (double d : values) {
            returnValues[i++] = d;
        }
        return returnValues;
    }

    private static final class SquaredDeviation implements Function<Double, Double> {
        private final double average;
        public SquaredDeviation(double average) {
            this.average = average;
        }

        @Override
        public Double apply(Double from) {
            // Squares the distance from the stored mean, e.g. 5 against a mean of 2 gives 9.
            return Math.pow(from - average, 2);
        }
    }
}
