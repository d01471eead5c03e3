/*
 * Shared click listener that does nothing, for places that need a listener but no action.
 */
package com.dranonix.art.generator.view.colorPicker;

import android.view.View;

public final class NoOpClickListener implements View.OnClickListener {
    public static final NoOpClickListener INSTANCE = new NoOpClickListener();

    private NoOpClickListener() {
    }

    @Override
    public final void onClick(View view) {
    }
}
