/*
 * Mirrors the forward listener for the reverse export. Progress text goes to the UI thread at most
 * once per 40 ms window. Completion shows the result, then plays the output on success or shows a
 * toast on failure.
 */
package com.prilaren.vavcomposition.export;

import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

class ReverseExportListener implements ExportListener {

    /**
     * Zero at first, so the first progress report is always shown.
     */
    long lastProgressTime;

    final TestExportActivity activity;

    ReverseExportListener(TestExportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onExportProgress(long processedUs, long totalDurationUs) {
        long t = System.currentTimeMillis();
        if (t - lastProgressTime > 40) {
            activity.runOnUiThread(() -> {
                activity.progressView.setText("curUs->" + processedUs + " totalUs->" + totalDurationUs
                        + "\nprogress->" + processedUs * 1.0f / totalDurationUs * 100 + "%");
            });
            lastProgressTime = t;
        }
    }

    @Override
    public void onExportFinished(final ExportConfig info, final ExportResult result, Uri uri) {
        Log.e(TestExportActivity.TAG, "onEnd: " + result);
        activity.runOnUiThread(() -> {
            activity.progressView.setText(result.toString());
            // Result codes other than SUCCESS and FAILED only update the text and buttons.
            switch (result.code) {
                case ExportResult.SUCCESS:
                    TestExportActivity.startPlaying(activity, info.destPath);
                    break;
                case ExportResult.FAILED:
                    Toast.makeText(activity, "export failed.", Toast.LENGTH_SHORT).show();
                    break;
            }
            // Resets the reverse controls so that a new reverse export can start and the renderer
            // can be destroyed.
            activity.reverseExportButton.setEnabled(true);
            activity.reverseCancelButton.setEnabled(false);
            activity.reverseDestroyButton.setEnabled(true);
        });
    }
}
