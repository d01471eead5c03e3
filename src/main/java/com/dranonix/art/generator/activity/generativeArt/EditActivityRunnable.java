/*
 * Wraps a call to GenerativeEditActivity.startInit for the given activity in a Runnable, so the
 * init step can be handed to code that takes a task.
 */
package com.dranonix.art.generator.activity.generativeArt;

public final class EditActivityRunnable implements Runnable {
    public final GenerativeEditActivity activity;

    public EditActivityRunnable(GenerativeEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        GenerativeEditActivity.startInit(activity);
    }
}
