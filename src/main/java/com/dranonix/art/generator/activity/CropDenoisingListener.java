package com.dranonix.art.generator.activity;

import com.dranonix.art.generator.dialog.DenoisingDialog;
import com.dranonix.art.generator.view.crop.CropImageBean;

/**
 * Writes the redraw strength chosen in the dialog into the picture's bean.
 */
class CropDenoisingListener implements DenoisingDialog.DenoisingListener {
    final CropImageBean cropBean;

    CropDenoisingListener(CropImageBean cropBean) {
        this.cropBean = cropBean;
    }

    @Override
    public void onDenoisingChanged(int denoising) {
        cropBean.denoising = denoising;
    }
}
