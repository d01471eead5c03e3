/*
 * Turns the video exporter's finish callback into UI feedback on the save activity's main thread.
 * It closes the loading dialog and releases and clears the activity's exporter. It then picks an
 * outcome from the result code: success logs save type 2 and reports success, a cancel shows a
 * canceled toast, and every other code shows an error toast. Progress reports are ignored.
 */
package com.dranonix.art.generator.activity;

import android.net.Uri;

import com.dranonix.art.generator.R;
import com.dranonix.art.generator.dialog.LoadingDialog;
import com.dranonix.art.generator.utils.ToastUtils;
import com.prilaren.vavcomposition.export.ExportConfig;
import com.prilaren.vavcomposition.export.ExportListener;
import com.prilaren.vavcomposition.export.ExportResult;

class ExportResultListener implements ExportListener {
    final GenerativeSaveActivity activity;
    final LoadingDialog dialog;

    ExportResultListener(GenerativeSaveActivity activity, LoadingDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onExportProgress(long duration, long progress) {
    }

    @Override
    public void onExportFinished(ExportConfig exportConfig, ExportResult exportResult, Uri uri) {
        // The work touches views and the activity's exporter field, so it is posted to the UI
        // thread. If the activity is already finishing or destroyed by then, nothing at all is
        // done, and the exporter is not released either.
        activity.runOnUiThread(() -> {
            if (activity.isDestroyed() || activity.isFinishing()) {
                return;
            }
            dialog.dismissWithAnimation();
            // videoExporter may be null here. It is released and cleared only when
            // it is set.
            if (activity.videoExporter != null) {
                activity.videoExporter.release();
                activity.videoExporter = null;
            }
            // Codes are matched as raw numbers. 1000 takes the success path, 1001 the cancel
            // toast, and any other value, for example 1002, the error toast.
            switch (exportResult.code) {
                case 1000:
                    activity.logSaveType(2);
                    activity.onSaveSuccess();
                    break;
                case 1001:
                    ToastUtils.showText(activity.getResources().getString(R.string.export_canceled));
                    break;
                default:
                    ToastUtils.showText(activity.getResources().getString(R.string.export_error));
                    break;
            }
        });
    }
}
