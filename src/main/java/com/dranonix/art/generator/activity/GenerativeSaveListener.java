/*
 * Routes export choices from ExportOptionsDialog to the matching export method on
 * GenerativeSaveActivity, chosen by the activity's inputFromType. Types 3 and 4 use the template
 * exporters, types 1 and 6 use the plain ones, and any other type does nothing.
 */
package com.dranonix.art.generator.activity;

import com.dranonix.art.generator.dialog.ExportOptionsDialog;

class GenerativeSaveListener implements ExportOptionsDialog.ExportListener {

    /**
     * inputFromType is read on each callback, so the type in effect when the user exports decides
     * the route.
     */
    final GenerativeSaveActivity activity;

    GenerativeSaveListener(GenerativeSaveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResolutionConfirmed(int width, int height) {
        if (activity.inputFromType == 3 || activity.inputFromType == 4) {
            activity.exportTemplatePng(width, height, false);
            return;
        }

        if (activity.inputFromType == 1 || activity.inputFromType == 6) {
            activity.exportBitmap(width, height, false);
        }
    }

    @Override
    public void onGifQualityChanged(int quality) {
        if (activity.inputFromType == 3 || activity.inputFromType == 4) {
            activity.exportTemplateGif(quality, 3);
            return;
        }

        if (activity.inputFromType == 1 || activity.inputFromType == 6) {
            activity.exportGif(quality, 3);
        }
    }

    @Override
    public void onMp4QualityChanged(int quality) {
        if (activity.inputFromType == 3 || activity.inputFromType == 4) {
            activity.exportTemplateMp4(quality, 3);
            return;
        }

        if (activity.inputFromType == 1 || activity.inputFromType == 6) {
            activity.exportMp4(quality, 3);
        }
    }
}
