package com.dranonix.art.generator.activity;

import com.dranonix.art.generator.dialog.ExportOptionsDialog;

class GenerativeSaveListener implements ExportOptionsDialog.ExportListener {

    final GenerativeSaveActivity activity;

    GenerativeSaveListener(GenerativeSaveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResolutionConfirmed(int resolution, int waterMarkPosition) {
        if (activity.inputFromType == 3 || activity.inputFromType == 4) {
            activity.exportAndShare(resolution, waterMarkPosition, false);
            return;
        }

        if (activity.inputFromType == 1 || activity.inputFromType == 6) {
            activity.exportBitmap(resolution, waterMarkPosition, false);
        }
    }

    @Override
    public void onGifQualityChanged(int quality) {
        if (activity.inputFromType == 3 || activity.inputFromType == 4) {
            activity.exportImage(quality, 3);
            return;
        }

        if (activity.inputFromType == 1 || activity.inputFromType == 6) {
            activity.exportGif(quality, 3);
        }
    }

    @Override
    public void onMp4QualityChanged(int quality) {
        if (activity.inputFromType == 3 || activity.inputFromType == 4) {
            activity.exportSnapshot(quality, 3);
            return;
        }

        if (activity.inputFromType == 1 || activity.inputFromType == 6) {
            activity.exportMp4(quality, 3);
        }
    }
}
