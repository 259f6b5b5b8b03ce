/*
 * Checks the statistical functions, string functions, the Action adapter and the primitive
 * converters on small fixed inputs whose expected results can be worked out by hand.
 */
package com.soltanex.util.functions;

import com.soltanex.util.primitives.ToDouble;
import com.soltanex.util.primitives.ToInt;
import com.soltanex.util.primitives.ToLong;
import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

public class FunctionsTest {
    private static final List<Double> VALUES = Arrays.asList(1d, 2d, 3d, 4d);

    @Test
    public void averageAndVariance() {
        assertEquals(2.5, StatFunctions.AVERAGE.apply(VALUES), 1e-12);
        // The mean is 2.5. The squared deviations 2.25, 0.25, 0.25 and 2.25 sum to 5, and 5
        // divided by the 4 values gives 1.25.
        assertEquals(1.25, StatFunctions.VARIANCE.apply(VALUES), 1e-12);
    }

    @Test
    public void minMaxMedianVolatilitySkewnessAndKurtosis() {
        List<Double> values = Arrays.asList(4d, 1d, 2d, 10d);
        assertEquals(1d, StatFunctions.MIN.apply(values), 0d);
        assertEquals(10d, StatFunctions.MAX.apply(values), 0d);
        // Sorted, the values are 1, 2, 4, 10. With an even count, the median is the mean of 2 and
        // 4.
        assertEquals(3d, StatFunctions.MEDIAN.apply(values), 0d);
        // The same sum of squares, 5, is divided by n - 1 = 3 here before the square root.
        assertEquals(Math.sqrt(5d / 3), StatFunctions.AVERAGE_VOLATILITY.apply(VALUES), 1e-12);
        // The values are symmetric about their mean, so the skewness is zero.
        assertEquals(0d, StatFunctions.SKEWNESS.apply(VALUES), 1e-12);
        // -1.2 is what the bias-corrected sample formula for excess kurtosis gives for four evenly
        // spaced values.
        assertEquals(-1.2, StatFunctions.KURTOSIS.apply(VALUES), 1e-12);
    }

    @Test
    public void stringFunctionsActionAndPrimitiveConverters() {
        assertEquals("12", StringFunctions.TO_STRING().apply(12));
        // Every occurrence is removed, not only the first.
        assertEquals("ac", StringFunctions.remove("b").apply("abcb"));
        assertEquals("axcx", StringFunctions.replace("b", "x").apply("abcb"));
        assertEquals(42, (int) StringFunctions.TO_INTEGER.apply("42"));
        assertEquals("AB", StringFunctions.UPPERCASE.apply("aB"));
        assertEquals("a b", StringFunctions.TRIM.apply(" a b "));

        assertNull(MoreStringUtils.intern(null));
        // For a new string equal to a literal, intern returns the same instance as the literal.
        assertSame("ab", MoreStringUtils.intern(new String("ab")));

        final List<String> executed = Lists.newArrayList();
        Action<String> action = new Action<String>() {
            @Override
            public void execute(String from) {
                executed.add(from);
            }
        };
        // An Action's apply runs execute and then returns null.
        assertNull(action.apply("a"));
        assertEquals(Arrays.asList("a"), executed);

        assertEquals(1.5, ToDouble.FROM_STRING.convert("1.5"), 0d);
        assertEquals(2.5, ToDouble.IDENTITY.convert(2.5), 0d);
        assertEquals(3, ToInt.FROM_STRING.convert("3"));
        assertEquals(4, ToInt.IDENTITY.convert(4));
        assertEquals(5L, ToLong.FROM_STRING.convert("5"));
        assertEquals(6L, ToLong.IDENTITY.convert(6L));
    }
}
