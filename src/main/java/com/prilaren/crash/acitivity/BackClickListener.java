/*
 * Closes the CrashBrowseActivity it was made with when the view it is attached to is clicked.
 */
package com.prilaren.crash.acitivity;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final CrashBrowseActivity activity;

    BackClickListener(final CrashBrowseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
