/*
 * Click listener tied to a GenerativeSaveActivity whose onClick does nothing.
 */
package com.dranonix.art.generator.activity;

import android.view.View;

class SaveClickListener implements View.OnClickListener {

    final GenerativeSaveActivity activity;

    SaveClickListener(GenerativeSaveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
    }
}
