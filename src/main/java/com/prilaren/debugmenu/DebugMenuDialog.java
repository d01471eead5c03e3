/*
 * Dialog for the debug menu, themed with R.style.Dialog. onCreate inflates the menu layout and
 * hands the dialog to each entry's listener so the listener can dismiss it. The three entries are
 * event debugging, crash browsing and close.
 */
package com.prilaren.debugmenu;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.dranonix.art.generator.R;

public class DebugMenuDialog extends Dialog {

    public DebugMenuDialog(Context context) {
        super(context, R.style.Dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_debug_menu);

        findViewById(R.id.tv_event_debug).setOnClickListener(new EventDebugClickListener(this));
        findViewById(R.id.tv_crash_debug).setOnClickListener(new CrashDebugClickListener(this));
        findViewById(R.id.tv_close).setOnClickListener(new CloseClickListener(this));
    }

}
