package com.dranonix.art.generator.activity;

import com.dranonix.art.generator.view.crop.CropImageView;

/**
 * The crop screen's loading overlay goes once a page's picture was read.
 */
class ActivityCropListener implements CropImageView.CropListener {
    final ImageCropActivity activity;

    ActivityCropListener(ImageCropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onImageLoaded() {
        activity.hideLoadingOverlay();
    }
}
