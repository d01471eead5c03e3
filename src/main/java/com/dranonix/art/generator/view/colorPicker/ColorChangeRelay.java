/*
 * Carries edits from the slider panel into the controller. A new colour overwrites the
 * controller's colour and HSV, then refreshes its hue view, value bar, preview, chosen swatch and
 * tint. When a drag ends, the swatch colours are published.
 */
package com.dranonix.art.generator.view.colorPicker;

class ColorChangeRelay implements ColorSliderPanel.ColorCallback {
    final ColorPickerController controller;

    ColorChangeRelay(ColorPickerController colorPickerController) {
        this.controller = colorPickerController;
    }

    public void onColorChanged(int color, float[] hsv) {
        this.controller.color = color;
        this.controller.hsv[0] = hsv[0];
        this.controller.hsv[1] = hsv[1];
        this.controller.hsv[2] = hsv[2];
        this.controller.syncFromHsv();
        this.controller.updateSwatchSelection();
        this.controller.refreshHueTint();
    }

    public void onPickerUpdated() {
        if (this.controller.listener != null) {
            this.controller.listener.onSwatchesChanged(this.controller.getSwatchColors());
        }
    }
}
