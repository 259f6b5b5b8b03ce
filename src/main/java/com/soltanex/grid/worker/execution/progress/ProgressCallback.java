/*
 * Receives progress as a current value out of a maximum; NULL is a shared implementation that
 * ignores every report.
 */
package com.soltanex.grid.worker.execution.progress;

public interface ProgressCallback {

    ProgressCallback NULL = new ProgressCallback() {
        @Override
        public void setRatio(int currentProgress, int maxProgress) {
            // Do nothing
        }
    };

    void setRatio(int currentProgress, int maxProgress);

}
