/*
 * Finishes an image-sequence export by encoding the written frames into a GIF and then telling the
 * save activity. onFinished encodes on whatever thread calls it and stops at once if the shared
 * cancel flag is set. On success it broadcasts a media-scan request for the output file, then
 * posts dialog dismissal and success handling to the UI thread. An encoding IOException instead
 * dismisses the dialog and shows an error toast.
 */
package com.dranonix.art.generator.activity;

import android.content.Intent;
import android.net.Uri;

import app.image.ImageUtils;

import app.text.StringUtils;

import com.dranonix.art.generator.R;
import com.dranonix.art.generator.dialog.LoadingDialog;
import com.dranonix.art.generator.export.GenerativeImageExporter;
import com.dranonix.art.generator.utils.ToastUtils;

import java.io.IOException;
import java.util.List;

class MediaScanListener implements GenerativeImageExporter.ExportCallback {
    final GenerativeSaveActivity activity;
    /**
     * One-element array shared with whoever created this listener. If index 0 is true when
     * onFinished runs, no GIF is made and nothing is reported.
     */
    final boolean[] cancelled;
    final String path;
    final int width;
    final int height;
    final int fps;
    final LoadingDialog dialog;

    /**
     * The constructor takes fps before width and height, which differs from the order of the
     * fields.
     */
    MediaScanListener(GenerativeSaveActivity activity, boolean[] cancelled, String path, int fps, int width, int height, LoadingDialog dialog) {
        this.activity = activity;
        this.cancelled = cancelled;
        this.path = path;
        this.width = width;
        this.height = height;
        this.fps = fps;
        this.dialog = dialog;
    }

    @Override
    public void onFinished(List<String> pathList) {
        if (cancelled[0]) {
            return;
        }
        try {
            // The last two flags are a fixed false and whether the watermark is shown. An
            // IOException ends the export right here, so no media scan is requested.
            ImageUtils.makeGif(path, pathList, fps, width, height, false, activity.isWatermarkShown());
        } catch (IOException e) {
            e.printStackTrace();
            activity.runOnUiThread(() -> {
                dialog.dismissWithAnimation();
                ToastUtils.showText(activity.getString(R.string.export_error));
            });
            return;
        }
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(StringUtils.newBuilder("file://").append(path).toString())));
        activity.runOnUiThread(() -> {
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            activity.logSaveType(1);
            dialog.dismissWithAnimation();
            activity.onSaveSuccess();
        });
    }
}
