package com.soltanex.util.misc;

import com.google.common.base.Function;

import java.util.Arrays;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class MiscTest {
    private static final Function<Integer, Integer> SLOW_SQUARE = new Function<Integer, Integer>() {
        @Override
        public Integer apply(Integer value) {
            new Pause().pause(10 * (6 - value), java.util.concurrent.TimeUnit.MILLISECONDS);
            return value * value;
        }
    };

    @Test
    public void inParallelWaitKeepsTheOrderOfTheData() {
        assertEquals(Arrays.asList(1, 4, 9, 16, 25), Threaded.inParallelWait(3, new Integer[]{1, 2, 3, 4, 5}, SLOW_SQUARE));
    }
}
