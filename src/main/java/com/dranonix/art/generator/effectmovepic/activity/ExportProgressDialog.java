/*
 * A loading dialog whose message is rewritten as export progress comes in. The base Exporting text
 * is kept, so each update shows it followed by the percentage: progress 42 gives the localised
 * word plus " 42%".
 */
package com.dranonix.art.generator.effectmovepic.activity;

import android.app.Activity;
import android.widget.TextView;

import com.dranonix.art.generator.R;
import com.dranonix.art.generator.dialog.LoadingDialog;

/**
 * The exporting dialog with the percentage in its message; its cancel button runs onCancel.
 */
public class ExportProgressDialog extends LoadingDialog {
    private final String message;

    public ExportProgressDialog(Activity activity) {
        super(activity, activity.getString(R.string.Exporting));
        message = activity.getString(R.string.Exporting);
    }

    public void setOnCancel(Runnable onCancel) {
        // Adapts the Runnable to the loading dialog's listener through a method reference.
        setListener(onCancel::run);
    }

    public void setProgress(int progress) {
        TextView text = findViewById(R.id.tvMessage);
        // If the content has no tvMessage view yet, the progress update is dropped.
        if (text != null) {
            text.setText(message + " " + progress + "%");
        }
    }
}
