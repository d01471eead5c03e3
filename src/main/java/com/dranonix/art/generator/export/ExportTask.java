/*
 * Wraps one export call in a Runnable so it can run later on whichever thread executes the task.
 * Each constructor captures its arguments in a lambda bound to one exporter method. run simply
 * invokes that lambda, so the export happens on the running thread, not the constructing one.
 */
package com.dranonix.art.generator.export;

import android.graphics.Bitmap;

import com.dranonix.art.generator.bean.project.GenerativeProject;
import com.dranonix.art.generator.callback.ResultCallback;

import java.util.List;

/**
 * An export queued on an exporter's GL thread: a frame sequence (GenerativeImageExporter) or one
 * image (GenerativeImageExporter2).
 */
class ExportTask implements Runnable {
    private final Runnable export;

    ExportTask(GenerativeImageExporter exporter, int width, int height, GenerativeProject project, String artPath,
               boolean preview, long time, int count, List<String> resultPaths,
               GenerativeImageExporter.ExportCallback callback) {
        export = () -> exporter.exportImages(width, height, project, artPath, preview, time, count, resultPaths, callback);
    }

    ExportTask(GenerativeImageExporter2 exporter, int width, int height, GenerativeProject project, String script,
               boolean preview, long time, ResultCallback<Bitmap> callback) {
        export = () -> exporter.exportImage(width, height, project, script, preview, time, callback);
    }

    @Override
    public void run() {
        export.run();
    }
}
