/*
 * Receives progress and completion of the forward export that TestExportActivity starts and shows
 * them on its views. Progress text is throttled through a timestamp field, and every view change
 * is posted with runOnUiThread so it runs on the UI thread whatever thread calls back.
 */
package com.prilaren.vavcomposition.export;

import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

class ForwardExportListener implements ExportListener {

    /**
     * Starts at 0, so the first progress callback always posts an update.
     */
    long lastProgressTime;

    final TestExportActivity activity;

    ForwardExportListener(TestExportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onExportProgress(long processedUs, long totalDurationUs) {
        long t = System.currentTimeMillis();
        // Only callbacks more than 40 ms after the last shown one post text, so there are at most
        // about 25 updates a second; values in between are dropped.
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
            // SUCCESS plays the exported file and FAILED shows a toast. Any code then re-enables
            // export and destroy and disables cancel.
            switch (result.code) {
                case ExportResult.SUCCESS:
                    TestExportActivity.startPlaying(activity, info.destPath);
                    break;
                case ExportResult.FAILED:
                    Toast.makeText(activity, "export failed.", Toast.LENGTH_SHORT).show();
                    break;
            }
            activity.exportButton.setEnabled(true);
            activity.cancelButton.setEnabled(false);
            activity.destroyButton.setEnabled(true);
        });
    }
}
