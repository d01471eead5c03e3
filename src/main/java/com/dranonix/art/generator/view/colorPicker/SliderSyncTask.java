package com.dranonix.art.generator.view.colorPicker;

/**
 * Moves the three slider thumbs to the panel's current values when run from the slider's message
 * queue, and skips a finishing or destroyed activity.
 */
class SliderSyncTask implements Runnable {
    final ColorSliderPanel panel;

    SliderSyncTask(ColorSliderPanel panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        if (this.panel.activity != null && !this.panel.activity.isFinishing() && !this.panel.activity.isDestroyed()) {
            if (this.panel.colorMode == ColorSliderPanel.ColorMode.HSV) {
                // Values map to progress 0–1: hue 90 gives 0.25, and channel 51 gives 51 / 255 =
                // 0.2.
                this.panel.channel1Bar.setProgress(this.panel.hsvValues[0] / 360.0f);
                this.panel.channel2Bar.setProgress(this.panel.hsvValues[1]);
                this.panel.channel3Bar.setProgress(this.panel.hsvValues[2]);
            } else {
                this.panel.channel1Bar.setProgress(this.panel.rgbValues[0] / 255.0f);
                this.panel.channel2Bar.setProgress(this.panel.rgbValues[1] / 255.0f);
                this.panel.channel3Bar.setProgress(this.panel.rgbValues[2] / 255.0f);
            }
        }
    }
}
