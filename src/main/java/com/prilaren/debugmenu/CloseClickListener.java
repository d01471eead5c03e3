/*
 * Click handler that dismisses the debug menu dialog passed to its constructor.
 */
package com.prilaren.debugmenu;

import android.view.View;

class CloseClickListener implements View.OnClickListener {

    final DebugMenuDialog dialog;

    CloseClickListener(DebugMenuDialog d) {
        this.dialog = d;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
