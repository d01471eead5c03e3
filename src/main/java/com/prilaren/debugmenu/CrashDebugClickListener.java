/*
 * Click handler that closes the debug menu and then opens CrashBrowseActivity.
 */
package com.prilaren.debugmenu;

import android.content.Intent;
import android.view.View;

import com.prilaren.crash.acitivity.CrashBrowseActivity;

class CrashDebugClickListener implements View.OnClickListener {

    final DebugMenuDialog dialog;

    CrashDebugClickListener(DebugMenuDialog d) {
        this.dialog = d;
    }

    @Override
    public void onClick(View v) {
        // The dialog's context is still used after dismiss, to start the activity.
        dialog.dismiss();
        Intent intent = new Intent(dialog.getContext(), CrashBrowseActivity.class);
        dialog.getContext().startActivity(intent);
    }
}
