package com.prilaren.vavcomposition.export;

import android.net.Uri;

/**
 * Reports a VideoExporter's progress and end, on the exporter's thread. uri is the written file,
 * or null when the export did not succeed.
 */
public interface ExportListener {

    void onExportProgress(long processedUs, long totalDurationUs);

    void onExportFinished(ExportConfig config, ExportResult result, Uri uri);
}
