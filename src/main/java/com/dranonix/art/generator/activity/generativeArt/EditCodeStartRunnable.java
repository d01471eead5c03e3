/*
 * Runs GenerativeEditCodeActivity.startInit, which builds the editor's views, for the stored
 * activity. onCreate runs it either directly or after the art blocks load.
 */
package com.dranonix.art.generator.activity.generativeArt;

public final class EditCodeStartRunnable implements Runnable {
    public final GenerativeEditCodeActivity activity;

    public EditCodeStartRunnable(GenerativeEditCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        GenerativeEditCodeActivity.startInit(activity);
    }
}
