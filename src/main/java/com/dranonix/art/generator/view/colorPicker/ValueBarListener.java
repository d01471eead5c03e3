package com.dranonix.art.generator.view.colorPicker;

/**
 * Turns value bar drags into the controller's HSV value, inverted so progress 0.3 sets value 0.7,
 * then reapplies and reports the colour; drag end publishes the swatch colours.
 */
class ValueBarListener implements ColorSeekBar.ColorChangeListener {
    final ColorPickerController controller;

    ValueBarListener(ColorPickerController controller) {
        this.controller = controller;
    }

    @Override
    public void onTrackingStarted() {
    }

    @Override
    public void onValueChanged(float thumbX, float progress, boolean fromUser) {
        if (fromUser) {
            this.controller.hsv[2] = 1.0f - progress;
            ColorPickerController.applyColorAndNotify(this.controller);
        }
        // Runs for every change, not only user drags, so the hue view's shading follows the bar.
        this.controller.binding.hueView.setShadowAlpha(progress);
    }

    @Override
    public void onTrackingStopped(float progress) {
        if (this.controller.listener != null) {
            this.controller.listener.onSwatchesChanged(this.controller.getSwatchColors());
        }
    }
}
