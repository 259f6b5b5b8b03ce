package com.soltanex.util.functions;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class FunctionsTest {
    private static final List<Double> VALUES = Arrays.asList(1d, 2d, 3d, 4d);

    @Test
    public void averageAndVariance() {
        assertEquals(2.5, StatFunctions.AVERAGE.apply(VALUES), 1e-12);
        assertEquals(1.25, StatFunctions.VARIANCE.apply(VALUES), 1e-12);
    }
}
