/*
 * Wraps a caught Throwable so that running it rethrows that error through VideoExporter.rethrow.
 */
package com.prilaren.vavcomposition.export;

public final class ErrorRethrowRunnable implements Runnable {
    public final Throwable error;

    public ErrorRethrowRunnable(Throwable throwable) {
        error = throwable;
    }

    @Override
    public final void run() {
        VideoExporter.rethrow(error);
    }
}
