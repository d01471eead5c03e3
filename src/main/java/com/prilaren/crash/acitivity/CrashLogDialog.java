/*
 * Dialog that shows one crash log's stack trace as selectable text, with a back control that
 * dismisses it.
 */
package com.prilaren.crash.acitivity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dranonix.art.generator.R;
import com.prilaren.crash.bean.CrashLog;

public class CrashLogDialog extends Dialog {

    private TextView logTextView;
    private CrashLog crashLog;

    public CrashLogDialog(Context context) {
        super(context, R.style.Dialog);
    }

    /**
     * Returns this so the call can be chained. The text is applied on the next onStart.
     */
    public CrashLogDialog setCrashLog(CrashLog crashLog) {
        this.crashLog = crashLog;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_crash_log);

        logTextView = findViewById(R.id.tv_crash_log);
        logTextView.setTextIsSelectable(true);

        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * The text is set here rather than in onCreate, which runs once per dialog. That way each show
     * after a new setCrashLog displays the new trace.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (crashLog != null) {
            logTextView.setText(this.crashLog.getStackTraceContent());
        }
    }
}
