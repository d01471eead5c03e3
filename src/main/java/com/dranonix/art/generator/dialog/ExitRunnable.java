/*
 * Runnable that ends the process with exit status 0 when run, provided it was built with a
 * non-null ExitDialog.
 */
package com.dranonix.art.generator.dialog;

public final class ExitRunnable implements Runnable {

    public final ExitDialog target;

    @Override
    public final void run() {
        if (target == null) {
            throw null;
        }
        System.exit(0);
    }

    public ExitRunnable(ExitDialog target) {
        this.target = target;
    }
}
