/*
 * Checks that the NULL progress callback takes a ratio both at its start and at its end without
 * throwing.
 */
package com.soltanex.grid.worker.execution.progress;

import org.junit.Test;

public class ProgressCallbackTest {

    @Test
    public void nullCallbackAcceptsAnyRatio() {
        ProgressCallback.NULL.setRatio(0, 10);
        ProgressCallback.NULL.setRatio(10, 10);
    }
}
