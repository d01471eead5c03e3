/*
 * Click handler that closes the debug menu and then opens EventSelectActivity.
 */
package com.prilaren.debugmenu;

import android.content.Intent;
import android.view.View;

import com.prilaren.googleanalysis.debug.activity.EventSelectActivity;

class EventDebugClickListener implements View.OnClickListener {

    final DebugMenuDialog dialog;

    EventDebugClickListener(DebugMenuDialog d) {
        this.dialog = d;
    }

    @Override
    public void onClick(View v) {
        // Without a context no activity can be started, so the dialog is left open.
        if (dialog.getContext() == null) {
            return;
        }

        dialog.dismiss();
        Intent intent = new Intent(dialog.getContext(), EventSelectActivity.class);
        dialog.getContext().startActivity(intent);
    }
}
