/*
 * Click listener that does nothing. It is set on the editor's mask view while a preview loads, so
 * taps on the mask are taken by it.
 */
package com.dranonix.art.generator.activity.generativeArt;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {
    final GenerativeEditCodeActivity activity;

    NoOpClickListener(GenerativeEditCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

    }
}
