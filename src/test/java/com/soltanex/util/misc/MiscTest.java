/*
 * Checks small runtime helpers. Threaded.inParallelWait must keep the input order and rethrow a
 * task's failure. Chrono must print split and total times in an h:mm:ss.mmm shape, and Timer must
 * report a time-out after its delay and reset on restart. Sequencer must hand out distinct ids
 * across threads. The timing checks pause with margins so they hold on a slow machine.
 */
package com.soltanex.util.misc;

import com.google.common.base.Function;
import com.google.common.collect.Sets;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class MiscTest {
    /**
     * Sleeps 10 * (6 - value) ms before squaring, so smaller values finish later: 1 sleeps 50 ms
     * and 5 sleeps 10 ms. This reversed finish order lets the first test tell input order from
     * completion order. A negative value throws after its sleep; -2 sleeps 80 ms.
     */
    private static final Function<Integer, Integer> SLOW_SQUARE = new Function<Integer, Integer>() {
        @Override
        public Integer apply(Integer value) {
            new Pause().pause(10 * (6 - value), TimeUnit.MILLISECONDS);
            if (value < 0) {
                throw new IllegalArgumentException("negative: " + value);
            }
            return value * value;
        }
    };

    @Test
    public void inParallelWaitKeepsTheOrderOfTheData() {
        // With 3 threads, 4 and 5 finish before 1, yet the result must follow the array order.
        assertEquals(Arrays.asList(1, 4, 9, 16, 25), Threaded.inParallelWait(3, new Integer[]{1, 2, 3, 4, 5}, SLOW_SQUARE));
    }

    @Test
    public void inParallelWaitRethrowsAFailure() {
        try {
            // The IllegalArgumentException raised by the task must come out of inParallelWait as
            // itself, with its own message.
            Threaded.inParallelWait(2, Arrays.asList(1, -2, 3), SLOW_SQUARE);
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("negative: -2", e.getMessage());
        }
    }

    @Test
    public void chronoPrintsSplitAndTotalTimes() {
        final ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Overrides getPrintStream so the printed lines go to a buffer the test can read.
        // Autoflush is on, so each printed line lands in the buffer at once.
        Chrono chrono = new Chrono() {
            @Override
            protected PrintStream getPrintStream() {
                return new PrintStream(printed, true);
            }
        };
        new Pause().pause(20, TimeUnit.MILLISECONDS);
        chrono.printSplitTime("split");
        chrono.printTotalTime();
        assertTrue(chrono.getTotalTimeInNanos() >= TimeUnit.MILLISECONDS.toNanos(20));
        // The total is about 20 ms, so it reads 0:00:00.0xx: hours, two-digit minutes and seconds,
        // and three-digit milliseconds.
        assertTrue(chrono.getTotalTimeAsString().matches("0:00:00\\.\\d{3}"));
        String[] lines = printed.toString().split("\n");
        // The split line is the label, a colon and a space, then the time; the total line has no
        // label.
        assertTrue(lines[0], lines[0].matches("split: 0:00:00\\.\\d{3}"));
        assertTrue(lines[1], lines[1].matches("0:00:00\\.\\d{3}"));
    }

    @Test
    public void timerTimesOutAfterItsDelay() {
        Timer timer = new Timer(200);
        timer.start();
        assertFalse(timer.hasTimedOut());
        // Pausing 250 ms leaves a 50 ms margin past the 200 ms delay.
        new Pause().pause(250, TimeUnit.MILLISECONDS);
        assertTrue(timer.hasTimedOut());
        timer.restart();
        assertFalse(timer.hasTimedOut());
    }

    @Test
    public void sequencerHandsOutEachIdOnceAcrossThreads() throws Exception {
        // The constructor argument is the first value handed out.
        assertEquals(5, new Sequencer(5).getAndIncrement());
        final Sequencer sequencer = new Sequencer();
        final Set<Long> ids = Collections.synchronizedSet(Sets.<Long>newHashSet());
        Thread[] threads = new Thread[4];
        for (int t = 0; t < threads.length; t++) {
            threads[t] = new Thread() {
                @Override
                public void run() {
                    long previous = -1;
                    // Each thread draws 3000 ids. The id > previous check records only ids that
                    // rise within the thread, so an id that repeats or goes backwards is left out
                    // of the set.
                    for (int i = 0; i < 3000; i++) {
                        long id = sequencer.getAndIncrement();
                        if (id > previous) {
                            ids.add(id);
                        }
                        previous = id;
                    }
                }
            };
            threads[t].start();
        }
        for (Thread thread : threads) {
            thread.join();
        }
        // 4 threads times 3000 draws must give 12000 distinct ids; any duplicate across threads,
        // or any id that fails to rise within a thread, lowers the count.
        assertEquals(12000, ids.size());
    }
}
